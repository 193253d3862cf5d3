/*
 * Picks the error code for a failed TCP ping from the exception's type; a subclass maps as its
 * parent does, and null or any other type gives TCP_PING_FAILED.
 */
package app.core;

import java.net.ConnectException;
import java.net.UnknownHostException;

/** The promise error code for a failed TCP ping. */
public final class ErrorCodes {
    private ErrorCodes() {
    }

    public static String codeOf(Throwable error) {
        if (error instanceof UnknownHostException) {
            return "TCP_PING_UNKNOWN_HOST";
        }
        if (error instanceof ConnectException) {
            return "TCP_PING_REFUSED";
        }
        if (error instanceof IllegalArgumentException) {
            return "TCP_PING_BAD_ARGUMENT";
        }
        return "TCP_PING_FAILED";
    }
}
