package app.core;

/** Content received by a view: a clip with its source and flags (androidx.core's ContentInfoCompat). */
public final class ContentWrapper {
    public final ContentInfoView compat;

    public ContentWrapper(ContentInfoView compat) {
        this.compat = compat;
    }
}
