package app.core;

import java.io.File;

/**
 * The disk cache's files (Fresco's DefaultDiskStorage): each resource lives in one of 100 shard directories of the
 * version directory, picked by its id's hash, as "id.cnt" once written or "id.n.tmp" while being written.
 */
public final class DiskStorage {
    public static final String CONTENT = ".cnt";
    public static final String TEMP = ".tmp";

    public final File versionDirectory;

    public DiskStorage(File versionDirectory) {
        this.versionDirectory = versionDirectory;
    }

    /**
     * The type (CONTENT or TEMP) and resource id of a cache file as a kind-29 TaggedPair, or null when the name is
     * not a cache file's or the file is not in its id's shard.
     */
    public static TaggedPair parseName(DiskStorage storage, File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot <= 0) {
            return null;
        }
        String extension = name.substring(dot);
        String type = CONTENT.equals(extension) ? CONTENT : TEMP.equals(extension) ? TEMP : null;
        if (type == null) {
            return null;
        }
        String resourceId = name.substring(0, dot);
        if (type == TEMP) {
            int numberDot = resourceId.lastIndexOf('.');
            if (numberDot <= 0) {
                return null;
            }
            resourceId = resourceId.substring(0, numberDot);
        }
        File shard = new File(storage.versionDirectory, String.valueOf(Math.abs(resourceId.hashCode() % 100)));
        return shard.equals(file.getParentFile()) ? new TaggedPair(type, 29, resourceId) : null;
    }
}
