// Stand-in for React Native's ReactApplication (com.facebook.react:react-android is native-backed and not run here).
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();

    /** The bridgeless host; none unless the application makes one. */
    default ReactHost getReactHost() {
        return null;
    }
}
