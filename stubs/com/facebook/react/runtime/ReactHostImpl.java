// Stand-in for React Native's ReactHostImpl (bridgeless host): only the posted step the app's code calls.
package com.facebook.react.runtime;

public class ReactHostImpl {
    /** A step React Native posts to the UI thread; with no JS engine or surface here there is nothing to run. */
    public static void ah() {
    }
}
