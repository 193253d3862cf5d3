package app.core;

import java.util.Map;

import kotlin.collections.MapsKt;

/** The shared empty header map (Kotlin's emptyMap). */
public final class EmptyValue {
    public static final Map emptyHeaders = MapsKt.emptyMap();

    private EmptyValue() {
    }
}
