package app.core;

import java.util.Map;

import kotlin.jvm.functions.Function1;

/** Writes a counter entry as "key:count" (kind 5, the YouTube top entries). */
public final class CounterLambda implements Function1<Object, String> {
    public final int kind;

    public CounterLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public String invoke(Object entry) {
        Map.Entry<?, ?> counter = (Map.Entry<?, ?>) entry;
        return counter.getKey() + ":" + counter.getValue();
    }
}
