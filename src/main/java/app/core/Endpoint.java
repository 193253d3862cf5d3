/*
 * A host and port pair compared by value, so endpoints with the same host and port are equal and
 * hash alike, as hash-map keys need.
 */
package app.core;

import java.util.Objects;

/** A server address and port that an outbound dials. */
public final class Endpoint {
    public final String host;
    public final int port;

    public Endpoint(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public boolean equals(Object other) {
        // Host is compared with String.equals, so names differing only in case are different
        // endpoints.
        return other instanceof Endpoint && ((Endpoint) other).host.equals(host) && ((Endpoint) other).port == port;
    }

    @Override
    public int hashCode() {
        return Objects.hash(host, port);
    }

    @Override
    public String toString() {
        return "Endpoint(host=" + host + ", port=" + port + ")";
    }
}
