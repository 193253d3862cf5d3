package app.core;

/** Something with a lifecycle, such as an activity. */
public interface LifecycleHolder {
}
