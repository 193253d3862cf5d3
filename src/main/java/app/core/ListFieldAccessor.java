package app.core;

import java.util.List;

/**
 * List fields of lite messages, whose lists (SourceList here) know whether they may change
 * (protobuf's ListFieldSchemaLite): read copies a frozen list, put freezes it in place.
 */
public final class ListFieldAccessor extends MemoryAccessor {
    @Override
    public void put(long offset, Object message) {
        listAt(message, offset).makeImmutable();
    }

    /** Appends other's list to message's; when message's is empty it takes other's list itself. */
    @Override
    public void swap(long offset, Object message, Object other) {
        SourceList list = listAt(message, offset);
        SourceList otherList = listAt(other, offset);
        int size = list.size();
        int otherSize = otherList.size();
        if (size > 0 && otherSize > 0) {
            if (!list.isModifiable()) {
                list = list.mutableCopyWithCapacity(size + otherSize);
            }
            list.addAll(otherList);
        }
        SafeListFieldAccessor.UNSAFE.putObject(message, offset, size > 0 ? list : otherList);
    }

    @Override
    public List read(long offset, Object message) {
        SourceList list = listAt(message, offset);
        if (!list.isModifiable()) {
            int size = list.size();
            list = list.mutableCopyWithCapacity(size == 0 ? 10 : size * 2);
            SafeListFieldAccessor.UNSAFE.putObject(message, offset, list);
        }
        return list;
    }

    private static SourceList listAt(Object message, long offset) {
        return (SourceList) SafeListFieldAccessor.UNSAFE.getObject(message, offset);
    }
}
