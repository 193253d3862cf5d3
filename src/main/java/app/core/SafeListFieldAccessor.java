package app.core;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sun.misc.Unsafe;

/**
 * List fields of full messages, any java.util.List stored at a field offset (protobuf's
 * ListFieldSchemaFull): read gives a mutable list, put freezes it, swap appends another message's list.
 */
public final class SafeListFieldAccessor extends MemoryAccessor {
    static final Unsafe UNSAFE = unsafe();
    private static final Class UNMODIFIABLE_LIST_CLASS = Collections.unmodifiableList(Collections.emptyList()).getClass();

    private static Unsafe unsafe() {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            return (Unsafe) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A string list becomes its unmodifiable view, any other list an unmodifiable wrapper. */
    @Override
    public void put(long offset, Object message) {
        List list = (List) UNSAFE.getObject(message, offset);
        Object immutable;
        if (list instanceof StringList) {
            immutable = ((StringList) list).getUnmodifiableView();
        } else if (UNMODIFIABLE_LIST_CLASS.isAssignableFrom(list.getClass())) {
            return;
        } else {
            immutable = Collections.unmodifiableList(list);
        }
        UNSAFE.putObject(message, offset, immutable);
    }

    /** Appends other's list to message's; when message's is empty it takes other's list itself. */
    @Override
    public void swap(long offset, Object message, Object other) {
        List otherList = (List) UNSAFE.getObject(other, offset);
        List list = mutableListAt(message, offset, otherList.size());
        int size = list.size();
        if (size > 0 && !otherList.isEmpty()) {
            list.addAll(otherList);
        }
        UNSAFE.putObject(message, offset, size > 0 ? list : otherList);
    }

    @Override
    public List read(long offset, Object message) {
        return mutableListAt(message, offset, 10);
    }

    /** An empty or unmodifiable list is replaced by a mutable one with its elements. */
    private static List mutableListAt(Object message, long offset, int additionalCapacity) {
        List list = (List) UNSAFE.getObject(message, offset);
        List mutable;
        if (list.isEmpty()) {
            mutable = list instanceof StringList ? new SourceList(additionalCapacity) : new ArrayList(additionalCapacity);
        } else if (UNMODIFIABLE_LIST_CLASS.isAssignableFrom(list.getClass())) {
            mutable = new ArrayList(list.size() + additionalCapacity);
            mutable.addAll(list);
        } else if (list instanceof UnmodifiableStringList) {
            mutable = new SourceList(list.size() + additionalCapacity);
            mutable.addAll(list);
        } else {
            return list;
        }
        UNSAFE.putObject(message, offset, mutable);
        return mutable;
    }
}
