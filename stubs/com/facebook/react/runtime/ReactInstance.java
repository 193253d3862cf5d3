// Stand-in for React Native's ReactInstance (the bridgeless runtime): no JS engine runs here, so its R8-named step c
// has nothing to run.
package com.facebook.react.runtime;

public class ReactInstance {
    public static void c(ReactInstance instance) {
    }
}
