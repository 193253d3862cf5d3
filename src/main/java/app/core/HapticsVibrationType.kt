/*
 * Holds one vibration effect as timing and amplitude arrays plus a separate pattern array,
 * overriding equals, hashCode and toString because a data class compares and prints array fields
 * by reference.
 */
package app.core

import java.util.Arrays

data class HapticsVibrationType(
    val timings: LongArray,
    val amplitudes: IntArray,
    val oldSDKPattern: LongArray
) {
    // 数组字段按内容比较
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as HapticsVibrationType
        if (!Arrays.equals(timings, other.timings)) return false
        if (!Arrays.equals(amplitudes, other.amplitudes)) return false
        if (!Arrays.equals(oldSDKPattern, other.oldSDKPattern)) return false
        return true
    }

    override fun hashCode(): Int {
        // Uses the 31-multiplier fold of generated data classes over content hashes, so instances
        // equal by content hash alike.
        var result = Arrays.hashCode(timings)
        result = 31 * result + Arrays.hashCode(amplitudes)
        result = 31 * result + Arrays.hashCode(oldSDKPattern)
        return result
    }

    override fun toString(): String =
        "HapticsVibrationType(timings=${Arrays.toString(timings)}, amplitudes=${Arrays.toString(amplitudes)}, oldSDKPattern=${Arrays.toString(oldSDKPattern)})"
}
