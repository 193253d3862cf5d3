package app.core;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Wraps a failure's throwable. Equality follows the throwable's equals, which for Throwable is
 * identity unless overridden.
 */
public final class Failure2 implements Serializable {
    public final Throwable exception;

    public Failure2(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        this.exception = exception;
    }

    @Override // java.lang.Object
    public final boolean equals(Object other) {
        return (other instanceof Failure2) && Intrinsics.areEqual(this.exception, ((Failure2) other).exception);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return this.exception.hashCode();
    }

    @Override // java.lang.Object
    public final String toString() {
        return "Failure(" + this.exception + ")";
    }
}
