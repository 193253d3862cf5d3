/*
 * Pairs a name with a payload where equality and hashing depend on the name alone, so two keys
 * with equal names but different payloads count as equal.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class NamedKey {

    public final SimpleName name;
    public final Payload value;

    public NamedKey(SimpleName name, Payload value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof NamedKey) {
            SimpleName otherName = ((NamedKey) other).name;
            if (Intrinsics.areEqual(name, otherName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
