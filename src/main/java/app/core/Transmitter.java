package app.core;

import java.io.IOException;

import okhttp3.OkHttpClient;

/**
 * The transmitter of one call (OkHttp's Transmitter): the client it runs on, its timeout, and the
 * exchange reports. An exchange whose request and response are both done counts as a success of
 * its connection.
 */
public class Transmitter {
    public final OkHttpClient client;
    public final DefaultTimeout timeout = new DefaultTimeout();
    public volatile boolean canceled;
    public boolean timeoutEarlyExit;
    private boolean requestDone;
    private boolean responseDone;

    public Transmitter(OkHttpClient client) {
        this.client = client;
    }

    /** Returns e, the failure that ended the message, if any. */
    public final IOException onMessageDone(HttpExchange exchange, boolean requestDone, boolean responseDone, IOException e) {
        boolean bothDone;
        synchronized (this) {
            boolean wasDone = this.requestDone && this.responseDone;
            this.requestDone |= requestDone;
            this.responseDone |= responseDone;
            bothDone = !wasDone && this.requestDone && this.responseDone;
        }
        if (bothDone) {
            synchronized (exchange.connection) {
                exchange.connection.successCount++;
            }
        }
        return e;
    }
}
