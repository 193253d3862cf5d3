package app.core;

/** One subscriber of a SubscriptionHub. */
public interface Subscriber {
}
