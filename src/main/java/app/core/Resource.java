package app.core;

/** An open resource of a session. */
public final class Resource {
    public final Handle handle;

    public Resource(Handle handle) {
        this.handle = handle;
    }

    /** What closes the resource. */
    public interface Handle {
        void close();
    }
}
