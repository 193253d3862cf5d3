package app.core;

/** Gives the map it holds. */
public interface MapSupplier {
    Object get();
}
