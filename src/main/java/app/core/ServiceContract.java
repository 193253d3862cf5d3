package app.core;

/** Base type of the managed services. */
public interface ServiceContract {
}
