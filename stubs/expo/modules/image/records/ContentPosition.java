// Stand-in for expo-image's ContentPosition record (expo.modules.image.records, npm only): where an image sits in
// its view; center is the middle.
package expo.modules.image.records;

public final class ContentPosition {
    public static final ContentPosition center = new ContentPosition();
}
