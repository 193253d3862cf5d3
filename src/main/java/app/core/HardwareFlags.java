package app.core;

/** Whether this device's hardware bitmaps are known to be broken (Coil's IS_DEVICE_BLOCKED); no device is listed here. */
public final class HardwareFlags {
    public static boolean disabled;

    private HardwareFlags() {
    }
}
