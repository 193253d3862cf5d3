package app.core;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/** How the node builder's marker writes a leg (a merged lambda): kind 28 by its tag, 29 as tag:fingerprint:alpn+alpn. */
public final class LegJoinFormat implements Function1<Object, CharSequence> {
    private final int kind;

    public LegJoinFormat(int kind) {
        this.kind = kind;
    }

    @Override
    public CharSequence invoke(Object item) {
        if (kind == 28) {
            return ((JSONObject) item).optString("tag");
        }
        ValueTriple leg = (ValueTriple) item;
        return leg.first + ":" + leg.second + ":" + CollectionsKt.joinToString((Iterable) leg.third, "+", "", "", -1, "...", null);
    }
}
