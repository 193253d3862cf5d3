package app.core;

import android.view.MotionEvent;

/**
 * A gesture handler (react-native-gesture-handler's GestureHandler): it takes the touch events of its view and goes
 * through the states 0 undetermined, 1 failed, 2 began, 3 cancelled, 4 active and 5 end. Each kind of handler
 * recognises its gesture in onTrackEvent.
 */
public abstract class BaseTouchHandler {
    public int state;
    public boolean enabled;
    /** Where the last event was, in the handler's view, in pixels. */
    public float positionX;
    public float positionY;
    private float absoluteX;
    private float absoluteY;

    /**
     * Takes one event: event in the view's coordinates, sourceEvent in the root view's. A disabled or finished
     * handler (failed, cancelled, ended) takes none until reset; an active one reports each event it took.
     */
    public final void handle(MotionEvent event, MotionEvent sourceEvent) {
        if (!enabled || state == 1 || state == 3 || state == 5) {
            return;
        }
        positionX = event.getX();
        positionY = event.getY();
        absoluteX = sourceEvent.getX();
        absoluteY = sourceEvent.getY();
        onTrackEvent(event, sourceEvent);
        if (state == 4) {
            onMotionEvent(event);
        }
    }

    public abstract void onTrackEvent(MotionEvent event, MotionEvent sourceEvent);

    /** Where the last event was in the root view, in pixels. */
    public float getAbsoluteX() {
        return absoluteX;
    }

    public float getAbsoluteY() {
        return absoluteY;
    }

    /** A mouse takes part with its primary button only (its release carries the button as the action button). */
    public boolean shouldHandle(MotionEvent event) {
        return event.getToolType(0) != MotionEvent.TOOL_TYPE_MOUSE
                || ((event.getButtonState() | event.getActionButton()) & MotionEvent.BUTTON_PRIMARY) != 0;
    }

    public void onBegin() {
        if (state == 0) {
            moveToState(2);
        }
    }

    /** Activates an undetermined or began handler; force is for handlers that wait to be activated, none here. */
    public void activate(boolean force) {
        if (state == 0 || state == 2) {
            moveToState(4);
        }
    }

    public void onEnd() {
        if (state == 2 || state == 4) {
            moveToState(5);
        }
    }

    public void onFail() {
        if (state == 0 || state == 2 || state == 4) {
            moveToState(1);
        }
    }

    public void onCancel() {
        if (state == 0 || state == 2 || state == 4) {
            cancelLongPress();
            moveToState(3);
        }
    }

    /** Makes a finished handler ready for the next gesture. */
    public void reset() {
        resetPointers();
        state = 0;
    }

    private void moveToState(int newState) {
        if (state != newState) {
            int previousState = state;
            state = newState;
            onPointerChange(newState, previousState);
        }
    }

    /** Called when the handler is cancelled, before its state changes. */
    public void cancelLongPress() {
    }

    /** Called on reset. */
    public void resetPointers() {
    }

    /** Restores the handler's default settings. */
    public void resetState() {
        enabled = true;
    }

    /** Reports an event taken while active; the JS side of the handler, not in this app, would be told here. */
    public void onMotionEvent(MotionEvent event) {
    }

    /** Reports a change of state; the JS side of the handler, not in this app, would be told here. */
    public void onPointerChange(int newState, int previousState) {
    }
}
