package app.core;

import java.io.File;

/** A library directory that is filled by extracting from the APK, under its dso_lock (SoLoader's UnpackingSoSource). */
public class ExtractingSource extends FolderSource {
    public ExtractingSource(File root) {
        super(root);
    }
}
