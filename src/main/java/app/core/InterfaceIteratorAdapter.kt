/*
 * Forwards libbox's iterator calls to a Kotlin iterator, which must be assigned before the first
 * hasNext or next call.
 */
package app.core

import io.nekohasekai.libbox.NetworkInterface
import io.nekohasekai.libbox.NetworkInterfaceIterator

/** Hands a list of interfaces to libbox. */
class InterfaceIteratorAdapter : NetworkInterfaceIterator {
    lateinit var iterator: Iterator<NetworkInterface>

    override fun hasNext(): Boolean = iterator.hasNext()

    override fun next(): NetworkInterface = iterator.next()
}
