/*
 * Chooses a scale factor that keeps a decoded bitmap within a byte budget held in a lazily
 * computed value, with sample size rounding fixed at 1; instances are equal when their decode
 * formats are the same.
 */
package app.core;

import expo.modules.image.records.DecodeFormat;

import kotlin.jvm.internal.Intrinsics;

public final class DownsampleStrategy extends BaseDownsampleStrategy {
    public final DecodeFormat decodeFormat;
    public final LazyValue maxBitmapBytes;

    public DownsampleStrategy(DecodeFormat decodeFormat) {
        Intrinsics.checkNotNullParameter(decodeFormat, "decodeFormat");
        this.decodeFormat = decodeFormat;
        this.maxBitmapBytes = new LazyValue(new ConfigBuilder(26));
    }

    @Override // app.core.BaseDownsampleStrategy
    public final int getSampleSizeRounding(int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
        return 1;
    }

    @Override // app.core.BaseDownsampleStrategy
    public final float getScaleFactor(int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
        LazyValue maxBytes = this.maxBitmapBytes;
        // A budget of zero or less, or an image whose pixel bytes already fit it, means no
        // scaling.
        if (((Number) maxBytes.getValue()).intValue() <= 0 || this.decodeFormat.toBytes() * (sourceWidth * sourceHeight) <= ((Number) maxBytes.getValue()).intValue()) {
            return 1.0f;
        }
        // Example: 4000x3000 at 4 bytes per pixel with a 12,000,000 byte budget gives aspect 0.75,
        // pixel limit 3,000,000, long side floor(sqrt(4,000,000)) = 2000, so the factor is 2000 /
        // 4000 = 0.5.
        double aspectRatio = (double) Math.min(sourceWidth, sourceHeight) / Math.max(sourceWidth, sourceHeight);
        return (float) ((double) (int) Math.floor(Math.sqrt((((Number) maxBytes.getValue()).intValue() / this.decodeFormat.toBytes()) / aspectRatio)) / Math.max(sourceWidth, sourceHeight));
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DownsampleStrategy)) {
            return false;
        }
        return this.decodeFormat == ((DownsampleStrategy) obj).decodeFormat;
    }

    @Override
    public final int hashCode() {
        return this.decodeFormat.hashCode() + 772320755;
    }
}
