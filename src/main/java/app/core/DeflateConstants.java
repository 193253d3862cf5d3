/*
 * Holds one shared byte sequence, built once in the static initializer when the class first loads.
 */
package app.core;

public abstract class DeflateConstants {
    public static final ByteSequence EMPTY_DEFLATE_BLOCK;

    static {
        EMPTY_DEFLATE_BLOCK = FlowMonitor.decodeHex("000000ffff");
    }
}
