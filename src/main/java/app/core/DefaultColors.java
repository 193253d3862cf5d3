package app.core;

public abstract class DefaultColors {
    public static final ByteSequence defaultColor;

    static {
        ByteSequence value = ByteSequence.DEFAULT;
        // Set once, during class initialization, from the hex string below.
        defaultColor = FlowMonitor.decodeHex("000000ffff");
    }
}
