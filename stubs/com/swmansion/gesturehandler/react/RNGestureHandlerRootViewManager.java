// Stand-in for react-native-gesture-handler's RNGestureHandlerRootViewManager (npm only): the view manager of the
// gesture root view.
package com.swmansion.gesturehandler.react;

import com.facebook.react.uimanager.ViewManager;

public class RNGestureHandlerRootViewManager extends ViewManager {
    public RNGestureHandlerRootViewManager() {
        super("RNGestureHandlerRootView");
    }
}
