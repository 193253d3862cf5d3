// Stand-in for React Native's SurfaceMountingManager (the new renderer's mounting): no renderer runs here, so its
// R8-named step a has no views to mount.
package com.facebook.react.fabric.mounting;

public class SurfaceMountingManager {
    public static void a(SurfaceMountingManager manager) {
    }
}
