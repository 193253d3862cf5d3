package app.core;

import kotlin.jvm.functions.Function1;

/** Hands each event it is given on to its target. */
public final class EventForwarder {
    public final Function1 target;

    public EventForwarder(Function1 target) {
        this.target = target;
    }

    public static void forward(EventForwarder forwarder, Object event) {
        forwarder.target.invoke(event);
    }
}
