/*
 * Routes a platform back-invocation to one of three payload types, chosen by an integer kind fixed
 * at construction.
 */
package app.core;

import android.window.OnBackInvokedCallback;

import kotlin.jvm.internal.Intrinsics;

public final class BackInvokedCallback implements OnBackInvokedCallback {
    public final int kind;
    public final Object payload;

    public BackInvokedCallback(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void onBackInvoked() {
        // Kind 0 casts the payload to CancellableTask, kind 1 to BoxCloseCallback and null-checks
        // it, and any other kind to Runnable; a payload of the wrong type fails with
        // ClassCastException only when back is invoked.
        switch (this.kind) {
            case 0:
                ((CancellableTask) this.payload).handleBack();
                return;
            case 1:
                BoxCloseCallback onBackInvoked = (BoxCloseCallback) this.payload;
                Intrinsics.checkNotNullParameter(onBackInvoked, "$onBackInvoked");
                onBackInvoked.invoke();
                return;
            default:
                ((Runnable) this.payload).run();
                return;
        }
    }
}
