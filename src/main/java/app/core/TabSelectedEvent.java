package app.core;

import com.facebook.react.uimanager.events.Event;

/** Tells JS which tab the user selected, by its tab key (react-native-screens). */
public final class TabSelectedEvent extends Event {
    public final String tabKey;
    public final int coalescingKey;

    public TabSelectedEvent(int surfaceId, int viewTag, String tabKey, int coalescingKey) {
        super(surfaceId, viewTag);
        this.tabKey = tabKey;
        this.coalescingKey = coalescingKey;
    }
}
