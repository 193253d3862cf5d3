/*
 * Wraps a CatalystInstanceImpl and an integer kind as a Runnable, so a call on that instance can
 * be queued and run later. run picks one of seven static methods of CatalystInstanceImpl by kind
 * and passes the instance to it. Kinds 0 through 5 each have their own branch, and any other value
 * runs the default one.
 */
package app.core;

import com.facebook.react.bridge.CatalystInstanceImpl;

public final class CatalystTask implements Runnable {
    public final CatalystInstanceImpl instance;
    public final int kind;

    public CatalystTask(CatalystInstanceImpl instance, int kind) {
        this.kind = kind;
        this.instance = instance;
    }

    @Override
    public final void run() {
        CatalystInstanceImpl catalystInstanceImpl = this.instance;
        switch (this.kind) {
            case 0:
                CatalystInstanceImpl.e(catalystInstanceImpl);
                return;
            case 1:
                CatalystInstanceImpl.g(catalystInstanceImpl);
                return;
            case 2:
                CatalystInstanceImpl.d(catalystInstanceImpl);
                return;
            case 3:
                CatalystInstanceImpl.a(catalystInstanceImpl);
                return;
            case 4:
                CatalystInstanceImpl.c(catalystInstanceImpl);
                return;
            case 5:
                CatalystInstanceImpl.b(catalystInstanceImpl);
                return;
            default:
                CatalystInstanceImpl.f(catalystInstanceImpl);
                return;
        }
    }
}
