package app.core;

import java.io.IOException;

/** A failure of a whole HTTP/2 connection, not of one stream (OkHttp's ConnectionShutdownException). */
public final class ConnectionError extends IOException {
}
