/*
 * Tests HttpExchange, which ties a call (Transmitter), an ExchangeFinder and a codec to one
 * request and response over a RealConnection. The codec is a stub. Request bodies go into an
 * HTTP/2 stream that writes to an in-memory buffer. readHeaders returns the response field or
 * throws readFailure, so each test sets those fields to pick a path. Assertions read the
 * connection's success and failure counts, its noNewExchanges flag and the finder's failure
 * counters.
 */
package app.core;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.util.List;

import javax.net.SocketFactory;

import okhttp3.Address;
import okhttp3.Authenticator;
import okhttp3.ConnectionSpec;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Route;
import okio.Buffer;
import org.junit.Test;

public class HttpExchangeTest {
    private final OkHttpClient client = new OkHttpClient();
    /**
     * A cleartext HTTP/1.1 route to port 80 with no proxy. The unresolved socket address means
     * building it triggers no DNS lookup.
     */
    private final Route route = new Route(new Address("example.com", 80, Dns.SYSTEM, SocketFactory.getDefault(), null, null, null,
            Authenticator.NONE, null, List.of(Protocol.HTTP_1_1), List.of(ConnectionSpec.CLEARTEXT), ProxySelector.getDefault()),
            Proxy.NO_PROXY, InetSocketAddress.createUnresolved("example.com", 80));
    private final RealConnection connection = new RealConnection(route);
    private final Transmitter call = new Transmitter(client);
    private final ExchangeFinder finder = new ExchangeFinder();
    private final ByteArrayOutputStream wire = new ByteArrayOutputStream();
    private Response response = new Response();
    private Exception readFailure;
    private final HttpExchange exchange = new HttpExchange(call, finder, new ExchangeCodec() {
        @Override
        public RealConnection getConnection() {
            return connection;
        }

        @Override
        public Sink openRequestBodySink(Request request, long contentLength) {
            return new Http2Stream(1, new Http2Connection(new Http2Writer(wire), new Http2Settings()), false).sink;
        }

        @Override
        public Response readHeaders(boolean expectContinue) throws IOException {
            // Rethrows the stored failure as its own type, so the tests can check it arrives
            // unchanged.
            if (readFailure instanceof IOException) {
                throw (IOException) readFailure;
            } else if (readFailure != null) {
                throw (RuntimeException) readFailure;
            }
            return response;
        }
    });

    private static SegmentedBuffer text(String text) {
        SegmentedBuffer buffer = new SegmentedBuffer();
        buffer.writeUtf8(text);
        return buffer;
    }

    @Test
    public void theRequestBodyGoesOutThroughTheCodecAndBothMessagesCompleteTheExchange() throws Exception {
        RequestBodySink body = exchange.createRequestBody(new Request(new RequestBody("hello".getBytes())), true);
        // The flag passed to createRequestBody is kept on the exchange.
        assertTrue(exchange.expectContinue);
        body.write(text("hello"), 5);
        body.close();
        // One DATA frame with END_STREAM: a 9-byte header and the 5 bytes.
        assertEquals(14, wire.size());
        // Sending the request body alone does not count as a success.
        assertEquals(0, connection.successCount);
        assertSame(exchange, exchange.readResponseHeaders(false).exchange);
        assertNull(exchange.messageDone(true, false, null));
        // Only after both sides finish does the connection record one success.
        assertEquals(1, connection.successCount);
    }

    @Test
    public void theRequestBodyIsHeldToItsContentLength() throws Exception {
        RequestBodySink body = exchange.createRequestBody(new Request(new RequestBody(new byte[5])), false);
        SegmentedBuffer buffer = text("abcdef");
        body.write(buffer, 3);
        // 3 bytes already written plus 6 more make 9, over the declared 5.
        assertEquals("expected 5 bytes but received 9",
                assertThrows(java.net.ProtocolException.class, () -> body.write(buffer, 6)).getMessage());
        // Closing before all 5 declared bytes are written is an error.
        assertEquals("unexpected end of stream", assertThrows(java.net.ProtocolException.class, body::close).getMessage());
        // A request with a null body cannot open a body sink.
        assertThrows(NullPointerException.class, () -> exchange.createRequestBody(new Request(null), false));
    }

    @Test
    public void webSocketStreamsTakeOverTheConnectionOnce() throws Exception {
        connection.socket = new Socket();
        connection.socket.setSoTimeout(1000);
        connection.source = new Buffer();
        connection.sink = new Buffer();
        WebSocketStreams streams = exchange.newWebSocketStreams();
        assertSame(connection.source, streams.source);
        // The streams take over the socket, so its read timeout is cleared to 0 and no new
        // exchange may use the connection.
        assertEquals(0, connection.socket.getSoTimeout());
        assertTrue(connection.noNewExchanges);
        // A second takeover of the same exchange is refused.
        assertThrows(IllegalStateException.class, exchange::newWebSocketStreams);
        streams.close();
        assertEquals(1, connection.successCount);
    }

    @Test
    public void readFailuresAreTrackedAndRethrownUnchanged() {
        response = null;
        // A null response from the codec is passed through as null.
        assertNull(exchange.readResponseHeaders(true));
        IOException reset = new IOException();
        readFailure = reset;
        assertSame(reset, assertThrows(IOException.class, () -> exchange.readResponseHeaders(false)));
        // An IOException marks the exchange failed.
        assertTrue(exchange.hasFailed);
        IllegalStateException bug = new IllegalStateException();
        readFailure = bug;
        assertSame(bug, assertThrows(IllegalStateException.class, () -> exchange.readResponseHeaders(false)));
        // After these two failures, the finder has counted one other failure.
        assertEquals(1, finder.otherFailureCount);
    }

    @Test
    public void aRefusedStreamIsForgivenOnceAndACancelWhenTheCallWasCanceled() {
        // The first code-8 failure leaves the connection usable.
        exchange.trackFailure(new ProtocolException(8));
        assertFalse(connection.noNewExchanges);
        exchange.trackFailure(new ProtocolException(8));
        // The second one stops new exchanges and also counts a route failure, raising
        // routeFailureCount to 1.
        assertTrue(connection.noNewExchanges);
        assertEquals(2, finder.refusedStreamCount);
        call.canceled = true;
        exchange.trackFailure(new ProtocolException(9));
        // On a canceled call the code-9 failure is not counted, so the count stays at 1.
        assertEquals(1, connection.routeFailureCount);
        call.canceled = false;
        exchange.trackFailure(new ProtocolException(9));
        // The same failure on a live call is counted.
        assertEquals(2, connection.routeFailureCount);
    }

    @Test
    public void otherFailuresStopHttp1ButOnHttp2OnlyAConnectionFailureAndTheRouteIsBlamedOnlyOnAFreshConnection() {
        connection.http2Connection = new Http2Connection(new Http2Writer(wire), new Http2Settings());
        connection.successCount = 1;
        exchange.trackFailure(new IOException());
        // On HTTP/2, a plain IOException leaves the connection open for new exchanges.
        assertFalse(connection.noNewExchanges);
        exchange.trackFailure(new ConnectionError());
        assertTrue(connection.noNewExchanges);
        // The connection had already succeeded once, so the route is not marked to postpone.
        assertFalse(client.getRouteDatabase().shouldPostpone(route));
        connection.http2Connection = null;
        connection.successCount = 0;
        exchange.trackFailure(new IOException());
        assertEquals(1, connection.routeFailureCount);
        // On HTTP/1 with no prior success, the IOException counts against the connection and the
        // route database now postpones the route.
        assertTrue(client.getRouteDatabase().shouldPostpone(route));
    }
}
