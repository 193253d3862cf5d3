/*
 * Supplies the hooks a gesture handler calls around touch processing, with variant choosing among
 * four behaviours that differ in only a few answers. Every variant lets a gesture begin, never
 * cancels the root view handler, and ignores events before activation and after the gesture ends.
 * Touches are forwarded to the target view, with the result wrapped as a Boolean.
 */
package app.core;

import android.view.MotionEvent;
import android.view.View;

import com.facebook.react.views.text.ReactTextView;

/**
 * variant picks the behaviour. Only variant 2 reports wantsToHandleEventBeforeActivation, and only
 * the default variant limits touchable views to ReactTextView.
 */
public final class ReactTextTouchHandler implements TouchHandlerHooks {
    public final int variant;

    public ReactTextTouchHandler(int variant) {
        this.variant = variant;
    }

    private final void onDownEvent(MotionEvent motionEvent) {
    }

    private final void onMoveEvent(MotionEvent motionEvent) {
    }

    private final void onUpEvent(MotionEvent motionEvent) {
    }

    private final void onCancelEvent(MotionEvent motionEvent) {
    }

    private final void onHoverEvent(MotionEvent motionEvent) {
    }

    private final void onScrollEvent(MotionEvent motionEvent) {
    }

    private final void onLongPressEvent(MotionEvent motionEvent) {
    }

    private final void onFlingEvent(MotionEvent motionEvent) {
    }

    @Override // app.core.TouchHandlerHooks
    public final Boolean shouldRecognizeSimultaneously(BaseTouchHandler baseTouchHandler) {
        // Every variant first rejects a null handler through checkParameter. Variants 0 to 2
        // return null, giving no answer of their own; only the default variant refuses
        // simultaneous recognition with FALSE.
        switch (this.variant) {
            case 0:
                Checks.checkParameter(baseTouchHandler, "handler");
                return null;
            case 1:
                Checks.checkParameter(baseTouchHandler, "handler");
                return null;
            case 2:
                Checks.checkParameter(baseTouchHandler, "handler");
                return null;
            default:
                Checks.checkParameter(baseTouchHandler, "handler");
                return Boolean.FALSE;
        }
    }

    @Override // app.core.TouchHandlerHooks
    public final boolean canBegin(MotionEvent motionEvent) {
        // Every variant returns true, so this hook never stops a gesture from starting.
        switch (this.variant) {
            case 0:
                return true;
            case 1:
                return true;
            case 2:
                return true;
            default:
                return true;
        }
    }

    @Override // app.core.TouchHandlerHooks
    public final boolean wantsToHandleEventBeforeActivation() {
        switch (this.variant) {
            case 0:
                return false;
            case 1:
                return false;
            case 2:
                return true;
            default:
                return false;
        }
    }

    @Override // app.core.TouchHandlerHooks
    public final boolean shouldCancelRootViewGestureHandler() {
        return false;
    }

    @Override // app.core.TouchHandlerHooks
    public final boolean canActivate(View view) {
        // Variants 0 to 2 defer to the shared default check; the default variant instead rejects a
        // null view and accepts only ReactTextView instances, subclasses included.
        switch (this.variant) {
            case 0:
                return TouchHandlerHookDefaults.canActivate(view);
            case 1:
                return TouchHandlerHookDefaults.canActivate(view);
            case 2:
                return TouchHandlerHookDefaults.canActivate(view);
            default:
                Checks.checkParameter(view, "view");
                return view instanceof ReactTextView;
        }
    }

    /**
     * Both event hooks have empty bodies, so even variant 2, which asks to handle events before
     * activation, does nothing with them.
     */
    @Override // app.core.TouchHandlerHooks
    public final void handleEventBeforeActivation(MotionEvent motionEvent) {
    }

    @Override // app.core.TouchHandlerHooks
    public final void afterGestureEnd(MotionEvent motionEvent) {
    }

    @Override // app.core.TouchHandlerHooks
    public final Boolean sendTouchEvent(View view, MotionEvent motionEvent) {
        // Null means there was no view to deliver to. Variant 1 uses dispatchTouchEvent, which
        // goes through the view's full dispatch path and reaches its children when it is a
        // ViewGroup; the other variants call onTouchEvent on the view alone.
        switch (this.variant) {
            case 0:
                if (view != null) {
                    return Boolean.valueOf(view.onTouchEvent(motionEvent));
                }
                return null;
            case 1:
                if (view != null) {
                    return Boolean.valueOf(view.dispatchTouchEvent(motionEvent));
                }
                return null;
            case 2:
                if (view != null) {
                    return Boolean.valueOf(view.onTouchEvent(motionEvent));
                }
                return null;
            default:
                if (view != null) {
                    return Boolean.valueOf(view.onTouchEvent(motionEvent));
                }
                return null;
        }
    }
}
