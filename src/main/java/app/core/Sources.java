package app.core;

/** Where a declaration comes from; NONE where no source is known (kotlin-reflect's SourceElement.NO_SOURCE). */
public final class Sources {
    public static final Sources NONE = new Sources();

    private Sources() {
    }
}
