package app.core;

/**
 * A database migration from startVersion to endVersion.
 */
public class ww0 {
    public final int startVersion;
    public final int endVersion;

    public ww0(int startVersion, int endVersion) {
        this.startVersion = startVersion;
        this.endVersion = endVersion;
    }
}
