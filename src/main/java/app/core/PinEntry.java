/*
 * Pairs a host with a pin string and compares instances by both fields, so a set such as
 * PinnedClientFactory's pins keeps each host-and-pin pair only once.
 */
package app.core;

/** One certificate pin of a host, e.g. sha256/AAAA...= for api.example.com. */
public final class PinEntry {
    public final String host;
    public final String pin;

    public PinEntry(String host, String pin) {
        this.host = host;
        this.pin = pin;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PinEntry && host.equals(((PinEntry) other).host) && pin.equals(((PinEntry) other).pin);
    }

    @Override
    public int hashCode() {
        return host.hashCode() * 31 + pin.hashCode();
    }
}
