package app.core;

/** The setter of a mutable reflected property (kotlin-reflect's KMutableProperty0.Setter). */
public interface Descriptor {
}
