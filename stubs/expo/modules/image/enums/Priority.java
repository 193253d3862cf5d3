// Stand-in for expo-image's Priority (expo.modules.image.enums, npm only): the priority of an image load.
package expo.modules.image.enums;

public enum Priority {
    NORMAL
}
