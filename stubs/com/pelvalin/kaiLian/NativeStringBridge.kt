// Stand-in for the app's native string bridge (JNI, not in the tree): it decodes nothing.
package com.pelvalin.kaiLian

object NativeStringBridge {
    fun deobf(code: Int): String? = null
}
