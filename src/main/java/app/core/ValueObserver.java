package app.core;

/** Told of each new value of an observed holder (androidx.lifecycle's Observer). */
public interface ValueObserver {
    void applyContent(Object value);
}
