package app.core;

import java.util.Comparator;
import java.util.LinkedHashMap;

import kotlin.collections.IndexedValue;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;

/**
 * The outbound ordering (a merged lambda, kind picks the role): kind 1 gives an entry's priority from the
 * map of tag ranks, kind 2 orders entries by the key it holds (as Kotlin's compareBy).
 */
public final class OrderKey implements Function1<Object, Object>, Comparator<Object> {
    private final int kind;
    private final Object target;

    public OrderKey(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke(Object entry) {
        return OutboundBuilder.getOutboundPriority((LinkedHashMap) target, (IndexedValue) entry);
    }

    @Override
    public int compare(Object first, Object second) {
        Function1 key = (Function1) target;
        return ComparisonsKt.compareValues((Comparable) key.invoke(first), (Comparable) key.invoke(second));
    }
}
