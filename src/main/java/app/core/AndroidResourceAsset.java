package app.core;

/**
 * Value holder for three names, any of which may be null; equality and hash cover all three.
 */
public final class AndroidResourceAsset {
    public final String embeddedAssetFilename;
    public final String resourceFilename;
    public final String resourcesFolder;

    public AndroidResourceAsset(String embeddedAssetFilename, String resourcesFolder, String resourceFilename) {
        this.embeddedAssetFilename = embeddedAssetFilename;
        this.resourcesFolder = resourcesFolder;
        this.resourceFilename = resourceFilename;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AndroidResourceAsset)) {
            return false;
        }
        AndroidResourceAsset other = (AndroidResourceAsset) obj;
        if (!GM.g(this.embeddedAssetFilename, other.embeddedAssetFilename)) {
            return false;
        }
        if (!GM.g(this.resourcesFolder, other.resourcesFolder)) {
            return false;
        }
        if (!GM.g(this.resourceFilename, other.resourceFilename)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        String embedded = this.embeddedAssetFilename;
        // A null field hashes as 0. The result is (h(embedded) * 31 + h(folder)) * 31 +
        // h(filename), so swapping two names usually changes the hash.
        int embeddedHash = embedded == null ? 0 : embedded.hashCode();
        int result = embeddedHash * 31;
        String folder = this.resourcesFolder;
        int folderHash = folder == null ? 0 : folder.hashCode();
        int combined = (result + folderHash) * 31;
        String filename = this.resourceFilename;
        return combined + (filename != null ? filename.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // Produces "AndroidResourceAsset(embeddedAssetFilename=a, resourcesFolder=b,
        // resourceFilename=c)".
        StringBuilder builder = androidx.media3.common.e.f("AndroidResourceAsset(embeddedAssetFilename=", this.embeddedAssetFilename, ", resourcesFolder=", this.resourcesFolder, ", resourceFilename=");
        return DescriptorUtils.appendAndBuild(builder, this.resourceFilename, ")");
    }
}
