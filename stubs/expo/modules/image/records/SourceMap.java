// Stand-in for expo-image's SourceMap record: one source of an image (uri, size, headers) (a type that module functions take or return).
package expo.modules.image.records;

public class SourceMap {
}
