// Stand-in for the app's encrypted native string pool (JNI, not in the tree): it decodes nothing.
package com.pelvalin.kaiLian

object EncryptedStringPool {
    fun getString(index: Int): String = ""
}
