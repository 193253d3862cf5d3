// Stand-in for React Native's NativeModule: a module that JS reaches by its name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    /** Called once the JS instance is up. */
    default void initialize() {
    }

    /** Called when the JS instance goes away. */
    default void invalidate() {
    }
}
