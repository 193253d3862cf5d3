// Stand-in for React Native's ReactDelegate: no JS engine or developer support runs here, so its R8-named step a
// (a reload of the JS) has nothing to reload.
package com.facebook.react;

public class ReactDelegate {
    public static void a(ReactDelegate delegate) {
    }
}
