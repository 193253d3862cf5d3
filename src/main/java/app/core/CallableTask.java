package app.core;

/** Work that gives a result or throws (androidx.core's request callable). */
public interface CallableTask {
    Object call() throws Exception;
}
