package app.core;

/** A declaration that types are made from, such as a class (kotlin-reflect's ClassifierDescriptor). */
public interface ClassifierDescriptor {
}
