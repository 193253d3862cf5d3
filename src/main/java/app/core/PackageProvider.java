/*
 * Supplies one object per instance for injection through javax.inject.Provider, chosen by the
 * integer fixed at construction. Ids 0 to 17 return the result of a static factory call on a React
 * package class. Id 18 builds a gesture-handler root view manager, and every other id builds a
 * gesture-handler button view manager.
 */
package app.core;

import com.facebook.react.DebugCorePackage;
import com.facebook.react.shell.MainReactPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerButtonViewManager;
import com.swmansion.gesturehandler.react.RNGestureHandlerRootViewManager;

import javax.inject.Provider;

public final class PackageProvider implements Provider {
    public final int id;

    public PackageProvider(int id) {
        this.id = id;
    }

    @Override // javax.inject.Provider
    public final Object get() {
        // get may be called many times; case 18 and the default construct a new manager on each
        // call, and any id outside 0 to 18, negative ones included, falls to the button manager.
        switch (this.id) {
            case 0:
                return DebugCorePackage.c();
            case 1:
                return MainReactPackage.d();
            case 2:
                return MainReactPackage.m();
            case 3:
                return MainReactPackage.r();
            case 4:
                return MainReactPackage.e();
            case 5:
                return MainReactPackage.k();
            case 6:
                return MainReactPackage.n();
            case 7:
                return MainReactPackage.q();
            case 8:
                return MainReactPackage.a();
            case 9:
                return MainReactPackage.h();
            case 10:
                return MainReactPackage.g();
            case 11:
                return MainReactPackage.p();
            case 12:
                return MainReactPackage.b();
            case 13:
                return MainReactPackage.s();
            case 14:
                return MainReactPackage.j();
            case 15:
                return MainReactPackage.c();
            case 16:
                return MainReactPackage.f();
            case 17:
                return MainReactPackage.i();
            case 18:
                return new RNGestureHandlerRootViewManager();
            default:
                return new RNGestureHandlerButtonViewManager();
        }
    }
}
