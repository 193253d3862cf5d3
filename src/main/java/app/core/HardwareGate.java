package app.core;

/** Decides whether a request may decode into a hardware bitmap (Coil's HardwareBitmapService). */
public interface HardwareGate {
    /** Asked on the main thread, for the size of the request. */
    boolean allows(ListContext size);

    /** Asked on the worker thread, just before decoding. */
    boolean allowsNow();
}
