package app.core;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

/** Merged one-argument callbacks; kind 12 pairs a loaded image with the caller's second argument. */
public final class ActionFunction implements Function1<Object, Object> {
    public final int kind;
    public final Object payload;

    public ActionFunction(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public Object invoke(Object loaded) {
        return new Pair<>(loaded, payload);
    }
}
