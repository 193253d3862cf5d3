// Stand-in for expo-font's RenderToImageOptions record: how renderToImageAsync draws text (a type that module functions take or return).
package expo.modules.font;

public class RenderToImageOptions {
}
