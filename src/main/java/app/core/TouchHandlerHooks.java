package app.core;

import android.view.MotionEvent;
import android.view.View;

/**
 * What a native view adds to the gesture handler that wraps it (react-native-gesture-handler's native view hook).
 */
public interface TouchHandlerHooks {
    /** Whether the handler runs together with the other one; null leaves it to the handler. */
    Boolean shouldRecognizeSimultaneously(BaseTouchHandler baseTouchHandler);

    /** Whether the gesture may begin with this event; if not, it is cancelled. */
    boolean canBegin(MotionEvent motionEvent);

    /** Whether the hook takes the events that come before the handler activates. */
    boolean wantsToHandleEventBeforeActivation();

    /** Whether the root view's handler is cancelled for this one. */
    boolean shouldCancelRootViewGestureHandler();

    /** Whether the handler may activate on this view. */
    boolean canActivate(View view);

    /** Takes an event before the handler activates, when wantsToHandleEventBeforeActivation says so. */
    void handleEventBeforeActivation(MotionEvent motionEvent);

    /** Called once the gesture has ended. */
    void afterGestureEnd(MotionEvent motionEvent);

    /** Passes an event to the view; null when there is no view. */
    Boolean sendTouchEvent(View view, MotionEvent motionEvent);
}
