package app.core;

import java.util.Iterator;

/** Iterates a TransformSequence: each element of its source, passed through its transform. */
public final class TransformIterator implements Iterator {
    public final Iterator source;
    public final TransformSequence sequence;

    public TransformIterator(TransformSequence sequence) {
        this.sequence = sequence;
        this.source = sequence.source.iterator();
    }

    /** The constructor of the merged iterator's second role; it iterates the same way. */
    public TransformIterator(TransformSequence sequence, byte marker) {
        this(sequence);
    }

    @Override
    public boolean hasNext() {
        return source.hasNext();
    }

    @Override
    public Object next() {
        return sequence.transform.invoke(source.next());
    }
}
