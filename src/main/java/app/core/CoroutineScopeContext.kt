package app.core

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/** A coroutine scope that a module's background work runs in, for as long as the module lives. */
class CoroutineScopeContext(override val coroutineContext: CoroutineContext) : CoroutineScope
