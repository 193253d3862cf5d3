/*
 * A deferred call that hands the stored list to ViewManagerRegistry.e when kind is 0 and to
 * ViewManagerRegistry.b for any other kind, then returns that call's result.
 */
package app.core;

import com.facebook.react.uimanager.ViewManagerRegistry;

import java.util.ArrayList;

public final class ViewManagerLookup implements BoxCloseCallback {
    public final int kind;
    public final ArrayList list;

    public ViewManagerLookup(ArrayList list, int kind) {
        this.kind = kind;
        this.list = list;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ViewManagerRegistry.e(this.list);
            default:
                return ViewManagerRegistry.b(this.list);
        }
    }
}
