package app.core;

import java.io.IOException;

/**
 * Finds the connections of a call's exchanges (OkHttp's ExchangeFinder); it counts their failures
 * by kind, which decide whether the call may be retried.
 */
public final class ExchangeFinder {
    public int refusedStreamCount;
    public int connectionShutdownCount;
    public int otherFailureCount;

    public final synchronized void recordFailure(IOException e) {
        if (e instanceof ProtocolException && ((ProtocolException) e).errorCode == 8) {
            this.refusedStreamCount++;
        } else if (e instanceof ConnectionError) {
            this.connectionShutdownCount++;
        } else {
            this.otherFailureCount++;
        }
    }
}
