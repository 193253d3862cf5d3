package app.core;

/** Content received by a view: a clip with its source and flags (androidx.core's ContentInfoCompat). */
public final class ContentWrapper {
    public final ContentInfoWrapper compat;

    public ContentWrapper(ContentInfoWrapper compat) {
        this.compat = compat;
    }
}
