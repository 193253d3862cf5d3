package app.core;

import java.util.List;

/** A list of strings whose elements may be held as raw bytes (protobuf-lite's LazyStringList). */
public interface StringList extends List {
    List getUnderlyingElements();

    StringList getUnmodifiableView();

    void addBytes(MessageStorage bytes);

    Object getRaw(int index);
}
