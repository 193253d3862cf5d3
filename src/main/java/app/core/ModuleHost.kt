package app.core

import android.content.Context
import expo.modules.kotlin.AppContext

/** The fetch module: the client, cookie handler, cookie jar and coroutine scope it builds on first use. */
open class ModuleHost(val appContext: AppContext) {
    val lazyClient: Lazy<Any> = lazy(NetworkModuleFactory(this, 0))
    val cookieHandler: Any by lazy(NetworkModuleFactory(this, 1))
    val cookieJar: Any by lazy(NetworkModuleFactory(this, 2))
    val moduleCoroutineScope: Any by lazy(NetworkModuleFactory(this, 3))

    fun reactContext(): Context = appContext.reactContext ?: throw IllegalStateException("The React context is lost")
}
