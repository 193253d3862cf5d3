// Stand-in for React Native's uimanager.events.Event: an event of a native view, by surface and view tag.
package com.facebook.react.uimanager.events;

public class Event {
    private final int surfaceId;
    private final int viewTag;

    protected Event(int surfaceId, int viewTag) {
        this.surfaceId = surfaceId;
        this.viewTag = viewTag;
    }

    public final int getSurfaceId() {
        return surfaceId;
    }

    public final int getViewTag() {
        return viewTag;
    }
}
