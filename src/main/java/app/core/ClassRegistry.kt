package app.core

import kotlin.reflect.KClass

/** Maps Java classes to their Kotlin classes. */
class ClassRegistry {
    fun classFor(javaClass: Class<*>): KClass<*> = javaClass.kotlin

    companion object {
        @JvmField
        val instance = ClassRegistry()
    }
}
