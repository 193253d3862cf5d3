/*
 * Holds an AppContext and a kind, and on invoke hands the context to one of two static AppContext
 * calls chosen by that kind.
 */
package app.core;

import expo.modules.kotlin.AppContext;

public final class AppContextSupplier implements BoxCloseCallback {
    public final int kind;
    public final AppContext context;

    public AppContextSupplier(AppContext context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return AppContext.c(this.context);
            // Kind 0 goes to AppContext.c; every other kind, including negatives, goes to
            // AppContext.a.
            default:
                return AppContext.a(this.context);
        }
    }
}
