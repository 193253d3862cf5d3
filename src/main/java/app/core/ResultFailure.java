/*
 * Serializable wrapper that marks a failed result by its non-null exception; two failures are
 * equal when their exceptions are equal, the hash is the exception's hash, and the text form is
 * Failure(exception).
 */
package app.core;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class ResultFailure implements Serializable {
    public final Throwable exception;

    public ResultFailure(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        this.exception = exception;
    }

    @Override // java.lang.Object
    public final boolean equals(Object other) {
        return (other instanceof ResultFailure) && Intrinsics.areEqual(this.exception, ((ResultFailure) other).exception);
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
