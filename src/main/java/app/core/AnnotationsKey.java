/*
 * Wraps an Annotations value so that equality and hash code come from that value alone, letting
 * keys built from equal annotations stand for the same map or set entry.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class AnnotationsKey {
    public final Annotations annotations;

    public AnnotationsKey(Annotations annotations) {
        Intrinsics.checkNotNullParameter(annotations, "annotations");
        this.annotations = annotations;
    }

    @Override
    public final boolean equals(Object other) {
        return (other instanceof AnnotationsKey) && Intrinsics.areEqual(((AnnotationsKey) other).annotations, this.annotations);
    }

    @Override
    public final int hashCode() {
        return this.annotations.hashCode();
    }
}
