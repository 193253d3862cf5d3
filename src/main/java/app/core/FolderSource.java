package app.core;

import java.io.File;

/** Native libraries loaded from a directory (SoLoader's DirectorySoSource). */
public class FolderSource implements LibrarySource {
    public final File root;

    public FolderSource(File root) {
        this.root = root;
    }

    @Override
    public String describe() {
        return getClass().getName() + "[root = " + root + "]";
    }
}
