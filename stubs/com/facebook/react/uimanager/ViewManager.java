// Stand-in for React Native's ViewManager: the native side of one JS view component, known by the component's name
// (no renderer runs here, so it makes no views).
package com.facebook.react.uimanager;

public class ViewManager {
    private final String name;

    public ViewManager(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
