package app.core;

import java.util.LinkedList;

public class ObjectPool {
    public final int maxSize;
    public final int minSize;
    public final LinkedList items;
    public int currentSize;

    public ObjectPool(int minSize, int maxSize, int currentSize) {
        // minSize must be positive, while maxSize and currentSize need only be non-negative. No
        // ordering between them is checked.
        ArgumentChecks.checkArgument(minSize > 0);
        ArgumentChecks.checkArgument(maxSize >= 0);
        ArgumentChecks.checkArgument(currentSize >= 0);
        this.minSize = minSize;
        this.maxSize = maxSize;
        this.items = new LinkedList();
        this.currentSize = currentSize;
    }

    public Object take() {
        // Returns null when the pool is empty rather than throwing.
        return this.items.poll();
    }
}
