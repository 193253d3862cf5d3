package app.core;

/**
 * Supplies the executors of the image pipeline.
 */
public interface ExecutorHolder {
}
