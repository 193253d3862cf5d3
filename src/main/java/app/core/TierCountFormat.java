package app.core;

import java.util.Map;

import kotlin.jvm.functions.Function1;

/** How the tier audit marker writes a count per kind (a merged lambda, kind 0): "kind=count". */
public final class TierCountFormat implements Function1<Object, CharSequence> {
    private final int kind;

    public TierCountFormat(int kind) {
        this.kind = kind;
    }

    @Override
    public CharSequence invoke(Object item) {
        Map.Entry entry = (Map.Entry) item;
        return entry.getKey() + "=" + entry.getValue();
    }
}
