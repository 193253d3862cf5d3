package app.core;

import java.util.List;

/** Keeps the cookies of HTTP exchanges (OkHttp's CookieJar): CookieEntry items by WebUrl. */
public interface CookieBridge {
    List loadForRequest(WebUrl url);

    void saveFromResponse(WebUrl url, List cookies);
}
