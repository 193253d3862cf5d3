/*
 * Turns an Integer index into the string at that position of a JSONArray, for use wherever a
 * one-argument Kotlin function is expected.
 */
package app.core;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;

public final class JsonStringMapper implements Function1 {
    public final int kind;
    public final JSONArray array;

    public JsonStringMapper(JSONArray array, int kind) {
        this.kind = kind;
        this.array = array;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object index) {
        // Unboxing fails on a null index, and a null array fails checkNotNull before any lookup.
        int position = (Integer) index;
        switch (this.kind) {
            case 0: {
                JSONArray array = this.array;
                Intrinsics.checkNotNull(array);
                // optString yields its default string instead of throwing when the position is out
                // of range or holds no value.
                String optString = array.optString(position);
                Intrinsics.checkNotNullExpressionValue(optString, "optString(...)");
                return optString;
            }
            default: {
                JSONArray array = this.array;
                Intrinsics.checkNotNull(array);
                String optString = array.optString(position);
                Intrinsics.checkNotNullExpressionValue(optString, "optString(...)");
                return optString;
            }
        }
    }
}
