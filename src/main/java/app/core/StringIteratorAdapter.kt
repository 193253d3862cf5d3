package app.core

import io.nekohasekai.libbox.StringIterator

/** Hands a list of strings to libbox. */
class StringIteratorAdapter(private val iterator: Iterator<String>) : StringIterator {
    override fun hasNext(): Boolean = iterator.hasNext()

    override fun next(): String = iterator.next()
}
