package app.core;

/** What the loader does with an update response: whether the manifest it carries is downloaded. */
public final class UpdateResponseResult {
    public final boolean shouldDownloadManifest;

    public UpdateResponseResult(boolean shouldDownloadManifest) {
        this.shouldDownloadManifest = shouldDownloadManifest;
    }
}
