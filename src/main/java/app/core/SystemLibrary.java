package app.core;

import java.io.File;

/** An extracting source kept as a backup of the system's copy, never prepared again (SoLoader's BackupSoSource). */
public class SystemLibrary extends ExtractingSource {
    public SystemLibrary(File root, File archive) {
        super(root, archive);
    }
}
