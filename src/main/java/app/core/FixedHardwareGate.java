/*
 * Gives every hardware-bitmap question the one flag fixed at construction.
 */
package app.core;

/** Gives the same answer every time (Coil's ImmutableHardwareBitmapService). */
public final class FixedHardwareGate implements HardwareGate {
    public final boolean allowHardware;

    public FixedHardwareGate(boolean allowHardware) {
        this.allowHardware = allowHardware;
    }

    @Override
    public boolean allows(ListContext size) {
        // The size is ignored, so the main-thread check and the worker-thread check always agree.
        return allowHardware;
    }

    @Override
    public boolean allowsNow() {
        return allowHardware;
    }
}
