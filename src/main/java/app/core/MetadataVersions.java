package app.core;

/** A Kotlin metadata version (major.minor.patch) a class file must be readable with. */
public final class MetadataVersions {
    public static final MetadataVersions DEFAULT = new MetadataVersions(1, 9, 0);

    public final int major;
    public final int minor;
    public final int patch;

    public MetadataVersions(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }
}
