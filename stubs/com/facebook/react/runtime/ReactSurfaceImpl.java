// Stand-in for React Native's ReactSurfaceImpl: no renderer runs here, so its R8-named step a has no surface view to
// attach or detach.
package com.facebook.react.runtime;

public class ReactSurfaceImpl {
    public static void a(ReactSurfaceImpl surface) {
    }
}
