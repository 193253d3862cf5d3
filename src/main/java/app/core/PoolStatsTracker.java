package app.core;

/**
 * The statistics tracker that a pool is made with; this one keeps none.
 */
public class PoolStatsTracker {
}
