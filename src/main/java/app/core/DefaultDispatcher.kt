package app.core

import kotlinx.coroutines.Dispatchers

/** The dispatcher blocking reads run on. */
object DefaultDispatcher {
    val dispatcher = Dispatchers.IO
}
