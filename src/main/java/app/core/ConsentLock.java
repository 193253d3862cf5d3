package app.core;

import java.util.concurrent.ExecutorService;

/**
 * Supplies the image pipeline's background work with one executor.
 */
public class ConsentLock implements ExecutorHolder {
    public final ExecutorService executor;

    public ConsentLock(ExecutorService executor) {
        this.executor = executor;
    }
}
