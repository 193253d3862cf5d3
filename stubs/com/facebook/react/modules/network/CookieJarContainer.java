// Stand-in for React Native's CookieJarContainer: the OkHttp cookie jar whose real jar can be swapped.
package com.facebook.react.modules.network;

import okhttp3.CookieJar;

public interface CookieJarContainer extends CookieJar {
    void setCookieJar(CookieJar cookieJar);

    void removeCookieJar();
}
