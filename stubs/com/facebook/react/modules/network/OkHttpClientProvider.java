// Stand-in for React Native's OkHttpClientProvider: hands out the network module's OkHttp client, made by the
// factory the app installs (a plain client without one).
package com.facebook.react.modules.network;

import okhttp3.OkHttpClient;

public final class OkHttpClientProvider {
    private static OkHttpClientFactory factory;

    private OkHttpClientProvider() {
    }

    public static synchronized void setOkHttpClientFactory(OkHttpClientFactory clientFactory) {
        factory = clientFactory;
    }

    public static synchronized OkHttpClient createClient() {
        return factory != null ? factory.createNewNetworkModuleClient() : new OkHttpClient();
    }
}
