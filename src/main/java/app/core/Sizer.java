package app.core;

/** The size in bytes of a cached value (Fresco's ValueDescriptor). */
public interface Sizer {
    int getSize(Object value);
}
