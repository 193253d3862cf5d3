package app.core;

import java.util.ArrayDeque;
import java.util.Queue;

/** Free per-key write locks kept for reuse (at most ten are kept). */
public final class LockPool {
    public final Queue<SafeKeyLock> pool = new ArrayDeque<>();
    public final int kind;

    public LockPool(int kind) {
        this.kind = kind;
    }
}
