package app.core;

/** The encoding of an event's payload by name, such as "proto" (datatransport's Encoding). */
public final class PayloadEncoding {
    public final String name;

    public PayloadEncoding(String name) {
        this.name = name;
    }
}
