package app.core;

/**
 * What the Kotlin metadata annotation of a class file says, as its visitor reads it: the metadata
 * version, the multifile facade's class name, and the data and strings arrays.
 */
public final class ClassHeaderReader {
    public int[] metadataVersion;
    public String multifileClassName;
    public String[] data;
    public String[] strings;
}
