// Stand-in for react-native-gesture-handler's RNGestureHandlerButtonViewManager (npm only): the view manager of the
// gesture button.
package com.swmansion.gesturehandler.react;

import com.facebook.react.uimanager.ViewManager;

public class RNGestureHandlerButtonViewManager extends ViewManager {
    public RNGestureHandlerButtonViewManager() {
        super("RNGestureHandlerButton");
    }
}
