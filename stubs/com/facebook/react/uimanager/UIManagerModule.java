// Stand-in for React Native's UIManagerModule (the old renderer): no renderer runs here, so its UI implementation
// has no view updates to dispatch.
package com.facebook.react.uimanager;

public class UIManagerModule {
    private final UIImplementation uiImplementation = new UIImplementation();

    public UIImplementation getUIImplementation() {
        return uiImplementation;
    }

    public static class UIImplementation {
        public void dispatchViewUpdates(int batchId) {
        }
    }
}
