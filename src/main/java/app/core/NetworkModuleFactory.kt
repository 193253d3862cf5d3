/*
 * Returns one of four network objects picked by kind: an OkHttp client with a cookie interceptor
 * added, a forwarding cookie handler, the lazy client's cookie jar, or a named coroutine scope on
 * the modules queue.
 */
package app.core

import com.facebook.react.modules.network.CookieJarContainer
import com.facebook.react.modules.network.ForwardingCookieHandler
import com.facebook.react.modules.network.OkHttpClientProvider
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import okhttp3.OkHttpClient

internal class NetworkModuleFactory(private val host: ModuleHost, private val kind: Int) : BoxCloseCallback {
    override fun invoke(): Any = when (kind) {
        0 -> OkHttpClientProvider.createClient(host.reactContext()).newBuilder()
            .also { it.interceptors().add(CookieInterceptor(host.reactContext())) }.build()
        1 -> ForwardingCookieHandler(host.reactContext())
        // Both casts throw unless the lazy client is an OkHttpClient whose cookie jar is a
        // CookieJarContainer.
        2 -> (host.lazyClient.value as OkHttpClient).cookieJar as CookieJarContainer
        else -> CoroutineScope(host.appContext.modulesQueue.coroutineContext + CoroutineName("expo.modules.fetch.CoroutineScope"))
    }
}
