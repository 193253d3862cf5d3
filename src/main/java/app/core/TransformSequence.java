/*
 * Sequence that pairs a source sequence with a transform function; each iterator call builds a new
 * TransformIterator over this object, kind 0 using the one-argument constructor and other kinds
 * the two-argument one.
 */
package app.core;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

public final class TransformSequence implements Sequence {
    public final int kind;
    public final Function1 transform;
    public final Sequence source;

    public TransformSequence(Sequence source, Function1 transform, int kind) {
        this.kind = kind;
        this.source = source;
        this.transform = transform;
    }

    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                return new TransformIterator(this);
            default:
                return new TransformIterator(this, (byte) 0);
        }
    }
}
