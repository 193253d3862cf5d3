// Stand-in for expo-image's ContentFit (expo.modules.image.enums, npm only): how an image fits its view.
package expo.modules.image.enums;

public enum ContentFit {
    Cover,
    ScaleDown
}
