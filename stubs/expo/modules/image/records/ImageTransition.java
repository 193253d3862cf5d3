// Stand-in for expo-image's ImageTransition record (expo.modules.image.records, npm only): the transition shown when
// an image appears.
package expo.modules.image.records;

public final class ImageTransition {
}
