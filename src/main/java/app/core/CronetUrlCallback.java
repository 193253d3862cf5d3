package app.core;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.chromium.net.CronetException;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;

import kotlin.text.StringsKt;

/**
 * Cronet UrlRequest.Callback that records the status code, the negotiated
 * protocol and an outcome label, cancels the request as soon as the response
 * starts, and counts down the latch once the request has succeeded, failed or
 * been cancelled.
 */
public final class CronetUrlCallback extends UrlRequest.Callback {
    public final AtomicInteger statusCode;
    public final AtomicReference negotiatedProtocol;
    public final AtomicReference result;
    public final CountDownLatch done;
    public final AtomicReference errorName;

    public CronetUrlCallback(
            AtomicInteger statusCode,
            AtomicReference negotiatedProtocol,
            AtomicReference result,
            CountDownLatch done,
            AtomicReference errorName) {
        this.statusCode = statusCode;
        this.negotiatedProtocol = negotiatedProtocol;
        this.result = result;
        this.done = done;
        this.errorName = errorName;
    }

    @Override
    public void onRedirectReceived(UrlRequest req, UrlResponseInfo info, String newUrl) {
        // Follow redirects.
        try {
            // Failures while following a redirect are ignored; the request keeps its current
            // state.
            if (req != null) req.followRedirect();
        } catch (Throwable ignored) {}
    }

    @Override
    public void onResponseStarted(UrlRequest req, UrlResponseInfo info) {
        // Record status and negotiated protocol, then cancel: the body is not needed.
        if (info != null) {
            statusCode.set(info.getHttpStatusCode());
            String proto = info.getNegotiatedProtocol();
            negotiatedProtocol.set(proto != null ? proto : "");
        }
        // Reaching the response headers is enough to count as success, whatever the status code.
        result.set("cronet_reach_ok");
        try {
            // Cancelling here ends the request through onCanceled, which releases the latch.
            if (req != null) req.cancel();
        } catch (Throwable ignored) {}
    }

    @Override
    public void onReadCompleted(UrlRequest req, UrlResponseInfo info, ByteBuffer buf) {
        // Clear the buffer and keep reading.
        try {
            if (buf != null) buf.clear();
            if (req != null) req.read(buf);
        } catch (Throwable ignored) {}
    }

    @Override
    public void onSucceeded(UrlRequest req, UrlResponseInfo info) {
        // Cronet ends a request with exactly one of onSucceeded, onFailed or onCanceled, so the
        // latch is counted down once per request.
        done.countDown();
    }

    @Override
    public void onFailed(UrlRequest req, UrlResponseInfo info, CronetException err) {
        // The class name is recorded even when the message is empty; with no error both fall back
        // to "".
        String name = (err != null) ? err.getClass().getName() : "";
        errorName.set(name);
        String rawMsg = (err != null) ? err.getMessage() : null;
        // A null message becomes "" so the checks below run on a string.
        String msg = (rawMsg != null) ? rawMsg : "";
        String cls;
        if (StringsKt.contains(msg, "ERR_QUIC_PROTOCOL_ERROR", false)
                && StringsKt.contains(msg, "Retryable=false", false)) {
            // A non-retryable QUIC protocol error gets its own label.
            cls = "cronet_quic_protocol_error_no_fallback";
        } else if (StringsKt.contains(msg, "ERR_CONNECTION_", false) || StringsKt.contains(msg, "ERR_TIMED_OUT", false)
                || StringsKt.contains(msg, "ERR_NETWORK_", false)) {
            cls = "cronet_transport_blocked";
        } else {
            cls = "cronet_transport_blocked";
        }
        result.set(cls);
        done.countDown();
    }

    @Override
    public void onCanceled(UrlRequest req, UrlResponseInfo info) {
        done.countDown();
    }
}
