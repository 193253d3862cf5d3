package app.core;

import java.util.ArrayDeque;

/** A batch of operations for React that run together, in the order they were added, when it is flushed. */
public final class ReactBatchTask {
    public final ArrayDeque<Runnable> operations = new ArrayDeque<>();

    public void flush() {
        Runnable operation;
        while ((operation = operations.poll()) != null) {
            operation.run();
        }
    }
}
