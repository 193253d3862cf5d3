package app.core;

import java.io.File;

/**
 * The gate of Android 8.0 and 8.1, where every hardware bitmap holds a file descriptor (Coil's
 * LimitedFileDescriptorHardwareBitmapService): small images are refused, and so is any decode while the process
 * has 800 or more descriptors open.
 */
public final class LimitedHardwareGate implements HardwareGate {
    public final int kind;

    public LimitedHardwareGate(int kind) {
        this.kind = kind;
    }

    /** Both sides must be over 100 pixels; an unbounded side counts as large. */
    @Override
    public boolean allows(ListContext size) {
        return isLarge(size.width) && isLarge(size.height);
    }

    private static boolean isLarge(Object side) {
        return !(side instanceof PixelDimension) || ((PixelDimension) side).px > 100;
    }

    @Override
    public boolean allowsNow() {
        String[] descriptors = new File("/proc/self/fd").list();
        return descriptors == null || descriptors.length < 800;
    }
}
