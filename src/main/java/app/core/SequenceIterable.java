package app.core;

import java.util.Iterator;

import kotlin.sequences.Sequence;

/** A sequence walked as an Iterable (Kotlin's Sequence.asIterable); each iterator walks the sequence again. */
public final class SequenceIterable implements Iterable {
    public final int kind;
    public final Sequence sequence;

    public SequenceIterable(int kind, Sequence sequence) {
        this.kind = kind;
        this.sequence = sequence;
    }

    @Override
    public Iterator iterator() {
        return sequence.iterator();
    }
}
