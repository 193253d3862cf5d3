package app.core;

/** Told whether the emoji metadata loaded (emoji2's EmojiCompat.MetadataRepoLoaderCallback). */
public interface LoaderCallback {
    void onLoaded(Object metadata);

    void onFailed(Throwable throwable);
}
