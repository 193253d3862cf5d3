package app.core

import com.facebook.react.modules.network.OkHttpClientFactory
import com.pelvalin.kaiLian.Rs
import java.lang.ref.WeakReference
import okhttp3.OkHttpClient

/** Makes React Native's HTTP clients with the app's certificate pins; Rs tracks each client it makes. */
class OkHttpFactory(kind: Int, private val pinned: PinnedClientFactory) : OkHttpClientFactory {
    override fun createNewNetworkModuleClient(): OkHttpClient {
        val client = NetworkClient(OkHttpClient.Builder().certificatePinner(pinned.pinner))
        Rs.clients.add(WeakReference(client))
        return client
    }
}
