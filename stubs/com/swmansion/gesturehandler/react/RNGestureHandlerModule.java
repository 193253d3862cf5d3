// Stand-in for react-native-gesture-handler's RNGestureHandlerModule (npm only): the handlers that JS made; a (an R8
// name) is the step that drops them all, each cancelled first.
package com.swmansion.gesturehandler.react;

import app.core.BaseTouchHandler;

import java.util.ArrayList;
import java.util.List;

public class RNGestureHandlerModule {
    public final List<BaseTouchHandler> handlers = new ArrayList<>();

    public static void a(RNGestureHandlerModule module) {
        for (BaseTouchHandler handler : module.handlers) {
            handler.onCancel();
        }
        module.handlers.clear();
    }
}
