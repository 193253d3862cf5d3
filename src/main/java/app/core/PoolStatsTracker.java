package app.core;

/**
 * The statistics tracker that a pool is made with.
 */
public interface PoolStatsTracker {
}
