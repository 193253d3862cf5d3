package app.core;

import kotlin.reflect.KProperty;

/** The members that reflection resolved for a class; it holds no delegated properties. */
public final class ResolvedMembers {
    public static final KProperty[] delegatedProperties = new KProperty[0];

    private ResolvedMembers() {
    }
}
