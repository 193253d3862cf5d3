package app.core;

import java.util.LinkedList;

public class ObjectPool {
    public final int maxLength;
    public final int itemSize;
    public final LinkedList items;
    public int inUseLength;

    public ObjectPool(int itemSize, int maxLength, int inUseLength) {
        // itemSize must be positive, while maxLength and inUseLength need only be non-negative. No
        // ordering between them is checked.
        ArgumentChecks.checkArgument(itemSize > 0);
        ArgumentChecks.checkArgument(maxLength >= 0);
        ArgumentChecks.checkArgument(inUseLength >= 0);
        this.itemSize = itemSize;
        this.maxLength = maxLength;
        this.items = new LinkedList();
        this.inUseLength = inUseLength;
    }

    public Object take() {
        // Returns null when the pool is empty rather than throwing.
        return this.items.poll();
    }
}
