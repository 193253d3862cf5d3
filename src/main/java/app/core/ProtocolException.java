package app.core;

import java.io.IOException;

/**
 * A stream reset by the peer or by this side (OkHttp's StreamResetException). errorCode is the
 * reset code as the exchange reads it: 8 for a refused stream, 9 for a cancel.
 */
public final class ProtocolException extends IOException {
    public final int errorCode;

    public ProtocolException(int errorCode) {
        super("stream was reset: " + errorCode);
        this.errorCode = errorCode;
    }
}
