// Stand-in for React Native's uimanager.events.EventDispatcher: takes native views' events for JS.
package com.facebook.react.uimanager.events;

public interface EventDispatcher {
    void dispatchEvent(Event event);
}
