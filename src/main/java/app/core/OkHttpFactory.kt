package app.core

import com.facebook.react.modules.network.OkHttpClientFactory
import com.facebook.react.modules.network.OkHttpClientProvider
import com.pelvalin.kaiLian.Rs
import java.lang.ref.WeakReference
import okhttp3.OkHttpClient

/** Makes React Native's HTTP clients (its client builder, with the cookie jar) with the app's certificate pins; Rs tracks each client it makes. */
class OkHttpFactory(kind: Int, private val pinned: PinnedClientFactory) : OkHttpClientFactory {
    override fun createNewNetworkModuleClient(): OkHttpClient {
        val client = NetworkClient(OkHttpClientProvider.createClientBuilder().certificatePinner(pinned.pinner))
        Rs.clients.add(WeakReference(client))
        return client
    }
}
