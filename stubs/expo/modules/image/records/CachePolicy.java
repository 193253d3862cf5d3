// Stand-in for expo-image's CachePolicy record: where loaded images are kept.
package expo.modules.image.records;

public enum CachePolicy {
    NONE,
    DISK,
    MEMORY,
    MEMORY_AND_DISK
}
