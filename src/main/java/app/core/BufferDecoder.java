/*
 * Decodes images from one of two sources chosen by type: 0 means a ByteBuffer, any other value a
 * ParcelFileDescriptor. Both paths wrap the source in an ImageDataReader built with the factory's
 * parsers and arrayPool, then pass it to the factory's decode with its default callbacks. All
 * decoding work therefore lives in ResourceDecoderFactory. handles decides beforehand whether a
 * source should reach decode.
 */
package app.core;

import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class BufferDecoder implements ResourceDecoder {
    public final ResourceDecoderFactory factory;
    public final int type;

    public BufferDecoder(ResourceDecoderFactory resourceDecoderFactory, int type) {
        this.type = type;
        this.factory = resourceDecoderFactory;
    }

    @Override
    public final ReleasableResource decode(Object obj, int width, int height, DecodeOptions decodeOptions) throws IOException {
        ResourceDecoderFactory resourceDecoderFactory = this.factory;
        switch (this.type) {
            case 0:
                ByteBuffer byteBuffer = (ByteBuffer) obj;
                ArrayList arrayList = resourceDecoderFactory.parsers;
                return resourceDecoderFactory.decode(new ImageDataReader(byteBuffer, arrayList, resourceDecoderFactory.arrayPool, 25), width, height, decodeOptions, ResourceDecoderFactory.DEFAULT_CALLBACKS);
            default:
                ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) obj;
                ArrayList arrayList2 = resourceDecoderFactory.parsers;
                return resourceDecoderFactory.decode(new ImageDataReader(parcelFileDescriptor, arrayList2, resourceDecoderFactory.arrayPool), width, height, decodeOptions, ResourceDecoderFactory.DEFAULT_CALLBACKS);
        }
    }

    @Override
    public final boolean handles(Object obj, DecodeOptions decodeOptions) {
        ResourceDecoderFactory resourceDecoderFactory = this.factory;
        switch (this.type) {
            case 0:
                // ByteBuffer sources are always accepted, but the cast and the getClass call still
                // throw for a source of another type or a null factory.
                ByteBuffer byteBuffer = (ByteBuffer) obj;
                resourceDecoderFactory.getClass();
                return true;
            default:
                ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) obj;
                // Example: a 600 MiB descriptor is refused on a device whose manufacturer reads
                // honor in any letter case. The same file is accepted on other devices unless the
                // fingerprint is exactly robolectric.
                String manufacturer = Build.MANUFACTURER;
                // Descriptors over 512 MiB are refused on HUAWEI and HONOR devices; all are refused under Robolectric.
                return (!"HUAWEI".equalsIgnoreCase(manufacturer) && !"HONOR".equalsIgnoreCase(manufacturer)
                        || parcelFileDescriptor.getStatSize() <= 536870912L) && !"robolectric".equals(Build.FINGERPRINT);
        }
    }
}
