package app.core;

/** A class, interface or object declaration (kotlin-reflect's ClassDescriptor). */
public interface of extends ClassifierDescriptor, SupertypeOwner {
}
