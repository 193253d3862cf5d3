package app.core;

/** Sends the bottom tabs' events to JS: the dispatcher, the React context of the surface and the view's tag. */
public final class TabsEventEmitter {
    public final Object eventDispatcher;
    public final Object reactContext;
    public final int viewTag;

    public TabsEventEmitter(Object eventDispatcher, Object reactContext, int viewTag) {
        this.eventDispatcher = eventDispatcher;
        this.reactContext = reactContext;
        this.viewTag = viewTag;
    }
}
