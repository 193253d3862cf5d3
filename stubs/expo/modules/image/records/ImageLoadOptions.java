// Stand-in for expo-image's ImageLoadOptions record: the largest size a loaded image may have
// (Integer.MIN_VALUE keeps the original size).
package expo.modules.image.records;

public class ImageLoadOptions {
    public int maxWidth = Integer.MIN_VALUE;
    public int maxHeight = Integer.MIN_VALUE;

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }
}
