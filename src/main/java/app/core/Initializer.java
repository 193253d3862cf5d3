package app.core;

/** Loads the emoji metadata and reports to the callback (emoji2's EmojiCompat.MetadataRepoLoader). */
public interface Initializer {
    void initializeAsync(LoaderCallback callback);
}
