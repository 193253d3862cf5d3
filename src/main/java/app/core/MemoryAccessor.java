/*
 * Declares put, swap and read operations that take an offset into an object, where read yields a
 * List, and exposes two shared implementations as static singletons.
 */
package app.core;

import java.util.List;

public abstract class MemoryAccessor {
    public static final SafeListFieldAccessor safe = new SafeListFieldAccessor();

    public static final ListFieldAccessor listFieldAccessor = new ListFieldAccessor();

    public abstract void put(long offset, Object object);

    public abstract void swap(long offset, Object object, Object other);

    public abstract List read(long offset, Object object);
}
