package app.core;

/** The format of an encoded picture, named by its usual file extension. */
public final class PictureFormat {
    public static final PictureFormat UNKNOWN = new PictureFormat("UNKNOWN", null);

    public final String name;
    public final String fileExtension;

    public PictureFormat(String name, String fileExtension) {
        this.name = name;
        this.fileExtension = fileExtension;
    }

    @Override
    public String toString() {
        return name;
    }
}
