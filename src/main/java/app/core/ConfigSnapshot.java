package app.core;

/** What the device check found: hooked (a debugger attached), rooted (an su binary), emulated (an emulator build). */
public final class ConfigSnapshot {
    public final Boolean hooked;
    public final Boolean rooted;
    public final Boolean emulated;

    public ConfigSnapshot(Boolean hooked, Boolean rooted, Boolean emulated) {
        this.hooked = hooked;
        this.rooted = rooted;
        this.emulated = emulated;
    }

    public boolean isTampered() {
        return Boolean.TRUE.equals(hooked) || Boolean.TRUE.equals(rooted) || Boolean.TRUE.equals(emulated);
    }
}
