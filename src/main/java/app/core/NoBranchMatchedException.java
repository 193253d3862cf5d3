package app.core;

/** A when-expression met a value none of its branches covers. */
public final class NoBranchMatchedException extends RuntimeException {
    public NoBranchMatchedException(int unused) {
        super();
    }
}
