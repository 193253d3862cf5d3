/*
 * Event that records a touch tracker's local position, absolute position and elapsed time when
 * built, then adds them to the outgoing map after the base fields.
 */
package app.core;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PixelUtil;

public final class ViewPositionEvent extends ViewEvent {
    public final int duration;
    public final float absoluteX;
    public final float absoluteY;
    public final float x;
    public final float y;

    public ViewPositionEvent(TouchTracker handlerData) {
        super(handlerData);
        this.x = handlerData.positionX;
        this.y = handlerData.positionY;
        this.absoluteX = handlerData.getAbsoluteX();
        this.absoluteY = handlerData.getAbsoluteY();
        // Elapsed time from downTime to lastEventTime, narrowed to int; for example, times 1000
        // and 1250 give 250.
        this.duration = (int) (handlerData.lastEventTime - handlerData.downTime);
    }

    @Override // app.core.ViewEvent
    public final void addToMap(WritableMap eventData) {
        super.addToMap(eventData);
        // Positions are converted from pixels to density-independent units, while duration is
        // written unconverted.
        eventData.putDouble("x", PixelUtil.toDIPFromPixel(this.x));
        eventData.putDouble("y", PixelUtil.toDIPFromPixel(this.y));
        eventData.putDouble("absoluteX", PixelUtil.toDIPFromPixel(this.absoluteX));
        eventData.putDouble("absoluteY", PixelUtil.toDIPFromPixel(this.absoluteY));
        eventData.putInt("duration", this.duration);
    }
}
