// Stand-in for React Native's RequestCloseEvent: a modal asks JS to close it ("topRequestClose").
package com.facebook.react.views.modal;

import com.facebook.react.uimanager.events.Event;

public class RequestCloseEvent extends Event {
    public RequestCloseEvent(int surfaceId, int viewTag) {
        super(surfaceId, viewTag);
    }

    public String getEventName() {
        return "topRequestClose";
    }
}
