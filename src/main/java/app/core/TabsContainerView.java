package app.core;

import java.util.List;

/** The native bottom tabs host: its tabs, by menu item id, and its event emitter (react-native-screens' TabsHost). */
public final class TabsContainerView {
    public final List tabs;
    private final TabsEventEmitter eventEmitter;

    public TabsContainerView(List tabs, TabsEventEmitter eventEmitter) {
        this.tabs = tabs;
        this.eventEmitter = eventEmitter;
    }

    public TabsEventEmitter getEventEmitter$react_native_screens_release() {
        return eventEmitter;
    }
}
