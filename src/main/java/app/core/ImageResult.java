/*
 * Immutable value holding a decoded image, whether it was sampled, its DataSource and an optional
 * cache key; equals, hashCode and toString all cover these four fields.
 */
package app.core;

public final class ImageResult {
    public final String cacheKey;
    public final DecodedImage image;
    public final boolean sampled;
    public final DataSource source;

    public ImageResult(DecodedImage decodedImage, boolean sampled, DataSource dataSource, String cacheKey) {
        this.image = decodedImage;
        this.sampled = sampled;
        this.source = dataSource;
        this.cacheKey = cacheKey;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ImageResult)) {
            return false;
        }
        ImageResult imageResult = (ImageResult) obj;
        // Image and cacheKey are compared through RuntimeHelpers.areEqual, source by reference.
        return RuntimeHelpers.areEqual(this.image, imageResult.image) && this.sampled == imageResult.sampled && this.source == imageResult.source && RuntimeHelpers.areEqual(this.cacheKey, imageResult.cacheKey);
    }

    @Override
    public final int hashCode() {
        // The hash mixes image, sampled, source and cacheKey with multiplier 31; a null cacheKey
        // adds 0, while image and source are dereferenced and must be non-null.
        int result = (this.source.hashCode() + LocaleStrings.mixHash(this.image.hashCode() * 31, 31, this.sampled)) * 31;
        String str = this.cacheKey;
        return result + (str == null ? 0 : str.hashCode());
    }

    @Override
    public final String toString() {
        return LocaleStrings.closeWith(new StringBuilder("ExecuteResult(image=").append(this.image).append(", isSampled=").append(this.sampled).append(", dataSource=").append(this.source).append(", diskCacheKey="), this.cacheKey, ')');
    }
}
