// Stand-in for expo-image's DecodeFormat record: the pixel format images are decoded to.
package expo.modules.image.records;

public enum DecodeFormat {
    ARGB_8888(4),
    RGB_565(2);

    private final int bytesPerPixel;

    DecodeFormat(int bytesPerPixel) {
        this.bytesPerPixel = bytesPerPixel;
    }

    public int toBytes() {
        return bytesPerPixel;
    }
}
