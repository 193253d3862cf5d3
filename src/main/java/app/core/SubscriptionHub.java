package app.core;

import java.util.LinkedHashSet;

/** Keeps its active subscribers in the order they came; changed under the hub's monitor. */
public final class SubscriptionHub {
    public final LinkedHashSet<Subscriber> active = new LinkedHashSet<>();
}
