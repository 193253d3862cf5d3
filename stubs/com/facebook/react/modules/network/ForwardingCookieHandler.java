// Stand-in for React Native's ForwardingCookieHandler: a java.net.CookieHandler over the WebView cookie store.
package com.facebook.react.modules.network;

import android.content.Context;
import android.webkit.CookieManager;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ForwardingCookieHandler extends CookieHandler {
    /**
     * The context goes unused, and any Context is taken where React Native's asks for a
     * ReactContext.
     */
    public ForwardingCookieHandler(Context context) {
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) {
        String cookie = CookieManager.getInstance().getCookie(uri.toString());
        return cookie == null || cookie.isEmpty() ? Collections.emptyMap() : Collections.singletonMap("Cookie", Collections.singletonList(cookie));
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) {
        for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getKey()) || "Set-Cookie2".equalsIgnoreCase(header.getKey())) {
                for (String value : header.getValue()) {
                    CookieManager.getInstance().setCookie(uri.toString(), value);
                }
            }
        }
    }
}
