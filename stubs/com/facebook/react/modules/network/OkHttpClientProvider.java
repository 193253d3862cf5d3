// Stand-in for React Native's OkHttpClientProvider: keeps the factory that makes the network module's OkHttp client.
package com.facebook.react.modules.network;

public final class OkHttpClientProvider {
    private static OkHttpClientFactory factory;

    private OkHttpClientProvider() {
    }

    public static synchronized void setOkHttpClientFactory(OkHttpClientFactory clientFactory) {
        factory = clientFactory;
    }
}
