package app.core;

/** Owns the state a TaggedWrapper of kind 15 is made for. */
public interface StateOwner {
}
