package app.core

import java.util.concurrent.CopyOnWriteArrayList

/** The listeners of install events, held for the whole process. */
object UpdateListenerRegistry {
    val listeners: MutableList<(InstallEvent) -> Unit> = CopyOnWriteArrayList()
}
