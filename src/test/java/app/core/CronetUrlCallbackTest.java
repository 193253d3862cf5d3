/*
 * Feeds CronetUrlCallback mocked Cronet requests and failures, then reads the shared holders that
 * the callback writes: status code, protocol, result label, error class name and the completion
 * latch. result starts at "cronet_transport_blocked", which is the label expected for most
 * failures.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.chromium.net.CronetException;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;
import org.junit.Test;

public class CronetUrlCallbackTest {
    private final AtomicInteger status = new AtomicInteger();
    private final AtomicReference<Object> protocol = new AtomicReference<>("unset");
    private final AtomicReference<Object> result = new AtomicReference<>("cronet_transport_blocked");
    private final AtomicReference<Object> errorName = new AtomicReference<>("unset");
    private final CountDownLatch done = new CountDownLatch(1);
    /**
     * All five holders are shared with the callback, and the tests read them after each event.
     */
    private final CronetUrlCallback callback = new CronetUrlCallback(status, protocol, result, done, errorName);

    @Test
    public void reachedHeadersCountAsSuccessAndCancelEndsTheRequest() throws Exception {
        UrlRequest request = mock(UrlRequest.class);
        UrlResponseInfo info = mock(UrlResponseInfo.class);
        // A 404 still counts as reaching the server, so the result becomes cronet_reach_ok.
        when(info.getHttpStatusCode()).thenReturn(404);

        callback.onRedirectReceived(request, info, "https://example.invalid/");
        callback.onResponseStarted(request, info);

        verify(request).followRedirect();
        // Once headers arrive, the callback cancels the request instead of reading a body.
        verify(request).cancel();
        assertEquals("404 cronet_reach_ok", status.get() + " " + result.get());
        assertEquals("", protocol.get());
        // The latch is still at 1 after the response starts; only onCanceled releases it.
        assertEquals(1, done.getCount());
        callback.onCanceled(request, info);
        assertEquals(0, done.getCount());
    }

    private String failWith(String message) {
        // The anonymous CronetException subclass gives errorName the class name
        // app.core.CronetUrlCallbackTest$1.
        callback.onFailed(null, null, message == null ? null : new CronetException(message, null) {});
        return (String) result.get();
    }

    @Test
    public void failuresAreBlockedUnlessQuicErrorIsNotRetryable() {
        // Only a QUIC protocol error marked Retryable=false gets its own label; a retryable one is
        // recorded as blocked.
        assertEquals("cronet_quic_protocol_error_no_fallback", failWith("net::ERR_QUIC_PROTOCOL_ERROR, Retryable=false"));
        assertEquals("cronet_transport_blocked", failWith("net::ERR_QUIC_PROTOCOL_ERROR, Retryable=true"));
        assertEquals("app.core.CronetUrlCallbackTest$1", errorName.get());
        assertEquals("cronet_transport_blocked", failWith(null));
        // A null exception leaves errorName empty.
        assertEquals("", errorName.get());
        // A failure also releases the latch.
        assertEquals(0, done.getCount());
    }
}
