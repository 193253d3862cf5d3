package app.core;

import kotlin.jvm.functions.Function0;

/**
 * Initializers that read a value of their target, one per kind: kind 23 gives the disk cache of
 * an image loader.
 */
public final class ListenerWrapper implements Function0 {
    public final int kind;
    public final Object target;

    public ListenerWrapper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {
            case 23:
                return ((FetchListener) this.target).diskCache;
            default:
                throw new IllegalStateException("No initializer of kind " + this.kind);
        }
    }
}
