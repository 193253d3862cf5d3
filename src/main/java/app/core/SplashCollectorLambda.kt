/*
 * Suspends while it emits a close callback into the source's onCloseRequested stream.
 */
package app.core

private suspend fun SplashCloseSource.collectSplash(block: BoxCloseCallback) { onCloseRequested.emit(block) }
