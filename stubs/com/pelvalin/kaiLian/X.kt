// Stand-in for the app's native library (JNI, not in the tree): its hidden string tables and integrity checks.
// It decodes nothing and returns no plain text (empty strings and arrays), and every integrity answer refuses:
// no signature matches, the hashes are 0 and match nothing, and the latch clear reports false.
package com.pelvalin.kaiLian

object X {
    /** The hidden string table of a package: its 32 entries, each read by position, all empty here. */
    fun i(packageName: String): Array<String> = Array(32) { "" }

    fun g(packageName: String): Boolean = false

    fun s(packageName: String, signingHash: String): Boolean = false

    fun h2(packageName: String): Long = 0L

    fun h3(packageName: String): Long = 0L

    fun h4(packageName: String): Long = 0L

    fun h5(packageName: String): Long = 0L

    fun bp(packageName: String, clean: Boolean): Long = 0L

    fun clr(packageName: String): Boolean = false

    fun dfc(): LongArray = LongArray(0)

    fun cbm(): Int = 0

    fun a(packageName: String): String = ""

    fun b(packageName: String): String = ""

    fun c(packageName: String): Array<String> = arrayOf()

    fun d(packageName: String): Array<String> = arrayOf()

    fun e(packageName: String): Array<String> = arrayOf()
}
