package app.core;

/** A component still to be created: the context and handle it will be made with. */
public final class PendingComponent {
    public final Object context;
    public final Object handle;

    public PendingComponent(Object context, Object handle) {
        this.context = context;
        this.handle = handle;
    }
}
