package app.core;

import java.io.IOException;
import java.net.Proxy;
import java.net.Socket;

import okhttp3.Address;
import okhttp3.OkHttpClient;
import okhttp3.Route;
import okio.BufferedSink;
import okio.BufferedSource;

/**
 * A connection over one route (OkHttp's RealConnection): its socket and streams, the HTTP/2
 * connection when it speaks HTTP/2, and the counts that decide whether it takes more exchanges.
 */
public final class RealConnection {
    public final Route route;
    public Socket socket;
    public BufferedSource source;
    public BufferedSink sink;
    public Http2Connection http2Connection;
    public boolean noNewExchanges;
    public int routeFailureCount;
    public int successCount;
    public int refusedStreamCount;

    public RealConnection(Route route) {
        this.route = route;
    }

    public final synchronized void prohibitNewExchanges() {
        this.noNewExchanges = true;
    }

    /**
     * Records a route that failed to connect, so the client tries others first, and tells the
     * proxy selector when the route went through a proxy.
     */
    public static void connectFailed(OkHttpClient client, Route failedRoute, IOException failure) {
        if (failedRoute.proxy().type() != Proxy.Type.DIRECT) {
            Address address = failedRoute.address();
            address.proxySelector().connectFailed(address.url().uri(), failedRoute.proxy().address(), failure);
        }
        client.getRouteDatabase().failed(failedRoute);
    }
}
