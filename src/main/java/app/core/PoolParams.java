package app.core;

/**
 * Settings of a pool: how many free values each bucket keeps for reuse.
 */
public final class PoolParams {
    public final int maxBucketLength;

    public PoolParams(int maxBucketLength) {
        this.maxBucketLength = maxBucketLength;
    }
}
