package app.core;

import java.util.ArrayList;

/**
 * Collects the strings of an annotation array argument; at the end it stores them in the header
 * reader that its owner visits, as data (slot 0) or strings (slot 1).
 */
public final class StringArrayCollector implements AnnotationArrayVisitor {
    public final TaggedWrapper owner;
    public final int slot;
    private final ArrayList<String> values = new ArrayList<>();

    public StringArrayCollector(TaggedWrapper owner, int slot) {
        this.owner = owner;
        this.slot = slot;
    }

    @Override
    public void visit(Object value) {
        if (value instanceof String) {
            values.add((String) value);
        }
    }

    @Override
    public void visitEnd() {
        ClassHeaderReader reader = (ClassHeaderReader) owner.target;
        String[] result = values.toArray(new String[0]);
        if (slot == 0) {
            reader.data = result;
        } else {
            reader.strings = result;
        }
    }
}
