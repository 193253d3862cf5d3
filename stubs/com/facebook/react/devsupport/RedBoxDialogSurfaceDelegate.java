// Stand-in for React Native's RedBoxDialogSurfaceDelegate: developer support is off here, so its R8-named step a has
// no red box to show or hide.
package com.facebook.react.devsupport;

public class RedBoxDialogSurfaceDelegate {
    public static void a(RedBoxDialogSurfaceDelegate delegate) {
    }
}
