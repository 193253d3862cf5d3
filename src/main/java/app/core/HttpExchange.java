/*
 * Drives one HTTP request/response exchange over a codec and reports its outcome to the owning
 * Transmitter. Request bodies are opened through createRequestBody, headers are read through
 * readResponseHeaders, and completion goes through messageDone back to the transmitter.
 * IOExceptions on these paths go to trackFailure, which marks the exchange failed, informs the
 * finder and updates the shared connection's counters under its lock. newWebSocketStreams hands
 * the raw connection streams to a WebSocketStreams and can succeed only once per transmitter,
 * because it sets the transmitter's early-exit flag.
 */
package app.core;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

import kotlin.jvm.internal.Intrinsics;
import okio.BufferedSink;
import okio.BufferedSource;

public final class HttpExchange {
    public final ExchangeCodec codec;
    public final RealConnection connection;
    public final ExchangeFinder finder;
    public boolean hasFailed;
    public boolean expectContinue;
    public final Transmitter transmitter;

    public HttpExchange(Transmitter transmitter, ExchangeFinder exchangeFinder, ExchangeCodec exchangeCodec) {
        Intrinsics.checkNotNullParameter(exchangeFinder, "finder");
        this.transmitter = transmitter;
        this.finder = exchangeFinder;
        this.codec = exchangeCodec;
        // The connection is read from the codec once here, so a null codec fails at construction;
        // trackFailure and newWebSocketStreams ask the codec again rather than using this field.
        this.connection = exchangeCodec.getConnection();
    }

    /**
     * Records any error as a failure before handing the exchange, both flags and the error to the
     * transmitter, whose result is returned unchanged; responseDone comes first here but
     * requestDone is passed first.
     */
    public final IOException messageDone(boolean responseDone, boolean requestDone, IOException iOException) {
        if (iOException != null) {
            trackFailure(iOException);
        }
        return this.transmitter.onMessageDone(this, requestDone, responseDone, iOException);
    }

    /**
     * The request must carry a body; its content length is read once and given to both the codec's
     * sink and the RequestBodySink wrapper.
     */
    public final RequestBodySink createRequestBody(Request request, boolean expectContinue) {
        Intrinsics.checkNotNullParameter(request, "request");
        this.expectContinue = expectContinue;
        RequestBody requestBody = request.body;
        Intrinsics.checkNotNull(requestBody);
        long contentLength = requestBody.contentLength();
        return new RequestBodySink(this, this.codec.openRequestBodySink(request, contentLength), contentLength);
    }

    public final WebSocketStreams newWebSocketStreams() throws SocketException {
        Transmitter transmitter = this.transmitter;
        // The timeout may exit early only once; a second call fails this check.
        if (transmitter.timeoutEarlyExit) {
            throw new IllegalStateException("Check failed.");
        }
        transmitter.timeoutEarlyExit = true;
        transmitter.timeout.exit();
        ExchangeCodec exchangeCodec = this.codec;
        RealConnection connection = exchangeCodec.getConnection();
        Socket socket = connection.socket;
        Intrinsics.checkNotNull(socket);
        BufferedSource bufferedSource = connection.source;
        Intrinsics.checkNotNull(bufferedSource);
        BufferedSink bufferedSink = connection.sink;
        Intrinsics.checkNotNull(bufferedSink);
        // A zero socket timeout makes reads block without limit, and prohibiting new exchanges
        // keeps the connection from being reused by other requests.
        socket.setSoTimeout(0);
        connection.prohibitNewExchanges();
        return new WebSocketStreams(bufferedSource, bufferedSink, this);
    }

    public final Response readResponseHeaders(boolean expectContinue) {
        try {
            // A null response from the codec is returned as is; a non-null one is linked back to
            // this exchange.
            Response resp = this.codec.readHeaders(expectContinue);
            if (resp != null) {
                resp.exchange = this;
            }
            return resp;
        } catch (Exception e) {
            if (e instanceof IOException) {
                trackFailure((IOException) e);
            }
            // IOExceptions are tracked first; every exception, checked or not, is then rethrown
            // unchanged.
            throw sneakyThrow(e);
        }
    }

    public final void trackFailure(IOException iOException) {
        this.hasFailed = true;
        this.finder.recordFailure(iOException);
        RealConnection connection = this.codec.getConnection();
        Transmitter call = this.transmitter;
        synchronized (connection) {
            if (iOException instanceof ProtocolException) {
                int errorCode = ((ProtocolException) iOException).errorCode;
                // Code 8: the first refusal on a connection is tolerated, and from the second one
                // the connection takes no new exchanges and its route failure count rises; any
                // other code does this at once unless it is 9 on a canceled call.
                if (errorCode == 8) {
                    int i = connection.refusedStreamCount + 1;
                    connection.refusedStreamCount = i;
                    if (i > 1) {
                        connection.noNewExchanges = true;
                        connection.routeFailureCount++;
                    }
                } else if (errorCode != 9 || !call.canceled) {
                    connection.noNewExchanges = true;
                    connection.routeFailureCount++;
                }
            } else {
                boolean isHttp2 = connection.http2Connection != null;
                // On a connection without HTTP/2, or on a ConnectionError, no new exchanges are
                // taken; the route is reported failed and counted only if the connection has never
                // succeeded.
                if (!isHttp2 || (iOException instanceof ConnectionError)) {
                    connection.noNewExchanges = true;
                    if (connection.successCount == 0) {
                        RealConnection.connectFailed(call.client, connection.route, iOException);
                        connection.routeFailureCount++;
                    }
                }
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
