// Stand-in for expo-clipboard's GetImageOptions record: how getImageAsync returns the image (a type that module functions take or return).
package expo.modules.clipboard;

public class GetImageOptions {
}
