// Stand-in for expo-haptics' HapticType: the kind of haptic feedback performHapticsAsync plays (a type that module functions take or return).
package expo.modules.haptics;

public class HapticType {
}
