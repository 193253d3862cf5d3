package app.core;

/** The options an image request is loaded with: its downsampling and whether it uses the disk cache. */
public abstract class LoadOptions {
    public DownsampleMode downsampleMode;
    public DiskCacheMode diskCacheMode = DiskCacheMode.AUTOMATIC;
    public boolean onlyRetrieveFromCache;

    public LoadOptions downsample(DownsampleMode mode) {
        this.downsampleMode = mode;
        return this;
    }

    public LoadOptions diskCacheStrategy(DiskCacheMode mode) {
        this.diskCacheMode = mode;
        return this;
    }
}
