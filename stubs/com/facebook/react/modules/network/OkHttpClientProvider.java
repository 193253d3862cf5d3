// Stand-in for React Native's OkHttpClientProvider: builds the OkHttp client of the networking module, through the
// factory the app set, or else from its client builder, which has a swappable CookieJarContainer as its cookie jar.
package com.facebook.react.modules.network;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public final class OkHttpClientProvider {
    private static OkHttpClientFactory factory;

    private OkHttpClientProvider() {
    }

    public static synchronized void setOkHttpClientFactory(OkHttpClientFactory clientFactory) {
        factory = clientFactory;
    }

    public static synchronized OkHttpClient createClient(Context context) {
        if (factory != null) {
            return factory.createNewNetworkModuleClient();
        }
        return createClientBuilder().build();
    }

    public static OkHttpClient.Builder createClientBuilder() {
        return new OkHttpClient.Builder().cookieJar(new ContainerJar());
    }

    /** Holds no cookies until a jar is set; then hands every call to it. */
    private static final class ContainerJar implements CookieJarContainer {
        private CookieJar cookieJar;

        @Override
        public void setCookieJar(CookieJar cookieJar) {
            this.cookieJar = cookieJar;
        }

        @Override
        public void removeCookieJar() {
            this.cookieJar = null;
        }

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            if (cookieJar != null) {
                cookieJar.saveFromResponse(url, cookies);
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            return cookieJar == null ? Collections.emptyList() : cookieJar.loadForRequest(url);
        }
    }
}
