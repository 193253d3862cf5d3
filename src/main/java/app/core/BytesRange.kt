/*
 * Pairs two int bounds with value equality; equals, hashCode and toString all use both from and
 * to.
 */
package app.core

import java.util.Locale

internal class BytesRange(
    val from: Int, val to: Int
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (javaClass != other?.javaClass) {
            return false
        }
        other as BytesRange
        return from == other.from && to == other.to
    }

    override fun hashCode(): Int {
        // From 2, to 5 hashes to 67; swapped, 157.
        return from * 31 + to
    }

    override fun toString(): String {
        // A null Locale applies no localization.
        return String.format(
            null as Locale?, "%s-%s", *arrayOf<Any>(
                Strings.toText(this.from), Strings.toText(this.to)
            )
        )
    }

    companion object {
        val EMPTY: CachePool = CachePool(ConfigBuilder(3))
    }
}
