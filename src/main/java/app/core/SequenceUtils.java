package app.core;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/** Sequence helpers of Kotlin's standard library (SequencesKt), under the names the files call. */
public final class SequenceUtils {
    private SequenceUtils() {
    }

    public static Sequence mapNotNull(Sequence sequence, Function1 transform) {
        return SequencesKt.mapNotNull(sequence, transform);
    }

    public static Sequence transform(Sequence sequence, Function1 transform) {
        return SequencesKt.map(sequence, transform);
    }

    public static Object firstOrNull(Sequence sequence) {
        return SequencesKt.firstOrNull(sequence);
    }
}
