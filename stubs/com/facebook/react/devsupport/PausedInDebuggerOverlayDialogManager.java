// Stand-in for React Native's PausedInDebuggerOverlayDialogManager: no debugger attaches here, so its R8-named step
// a has no overlay to show or hide.
package com.facebook.react.devsupport;

public class PausedInDebuggerOverlayDialogManager {
    public static void a(PausedInDebuggerOverlayDialogManager manager) {
    }
}
