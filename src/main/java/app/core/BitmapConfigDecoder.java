/*
 * Computes the byte size of a bitmap for the decoder base class, with variant choosing which
 * Bitmap.Config the size is based on; BitmapSizes.byteCount turns width, height and config into
 * the count.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapConfigDecoder extends BitmapDecoderBase {
    public final int variant;

    @Override // app.core.BitmapDecoderBase
    public final int createBitmapSize(int width, int height, BitmapFactory.Options options) {
        // Variant 0 requires options.inPreferredConfig and throws when it is null; any other
        // variant reads options.outConfig and falls back to ARGB_8888 when the decode left it
        // unset.
        switch (this.variant) {
            case 0:
                Bitmap.Config config = options.inPreferredConfig;
                if (config != null) {
                    return BitmapSizes.byteCount(width, height, config);
                }
                throw new IllegalStateException("Required value was null.");
            default:
                Bitmap.Config config2 = options.outConfig;
                if (config2 == null) {
                    config2 = Bitmap.Config.ARGB_8888;
                }
                return BitmapSizes.byteCount(width, height, config2);
        }
    }

    public BitmapConfigDecoder(Pool bitmapStore, DecodeSettings decodeSettings, PlatformDecoderOptions platformDecoderOptions, int variant) {
        super(bitmapStore, decodeSettings, platformDecoderOptions);
        this.variant = variant;
    }
}
