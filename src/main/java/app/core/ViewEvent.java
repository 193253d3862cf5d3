package app.core;

import com.facebook.react.bridge.WritableMap;

/**
 * The data of one gesture handler event for JS (react-native-gesture-handler's event data builder): the handler's
 * state, and what each kind of handler adds.
 */
public abstract class ViewEvent {
    public final int state;

    public ViewEvent(BaseTouchHandler handler) {
        this.state = handler.state;
    }

    public void addToMap(WritableMap eventData) {
        eventData.putInt("state", state);
    }
}
