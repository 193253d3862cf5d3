/*
 * Single-argument function that resumes a stored continuation with its argument, cast to Failure
 * for tag 0 and to Success for any other tag.
 */
package app.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ResumeCallback implements Function1 {
    public final Continuation continuation;
    public final int tag;

    public ResumeCallback(Continuation continuation, int tag) {
        this.tag = tag;
        this.continuation = continuation;
    }

    @Override
    public final Object invoke(Object obj) {
        int tag = this.tag;
        Continuation continuation = this.continuation;
        // The cast ties the result type to the tag: a mismatch throws ClassCastException before
        // resumeWith runs, and a null argument fails the not-null check.
        switch (tag) {
            case 0:
                Failure it = (Failure) obj;
                Intrinsics.checkNotNullParameter(it, "it");
                continuation.resumeWith(it);
                return Unit.INSTANCE;
            default:
                Success it2 = (Success) obj;
                Intrinsics.checkNotNullParameter(it2, "it");
                continuation.resumeWith(it2);
                return Unit.INSTANCE;
        }
    }
}
