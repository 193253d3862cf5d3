package app.core;

/**
 * Base type of a batch of log requests; {@link BatchedLogRequest} is its value class.
 */
public abstract class z7 {
}
