package app.core

import kotlinx.coroutines.flow.MutableSharedFlow

/** Where requests to close the splash screen are emitted, each with the callback to run once it has closed. */
class SplashCloseSource {
    val onCloseRequested = MutableSharedFlow<BoxCloseCallback>()
}
