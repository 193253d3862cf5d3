package app.core;

import android.os.Build;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** A library directory that is filled by extracting from the APK, under its dso_lock (SoLoader's UnpackingSoSource). */
public class ExtractingSource extends FolderSource {
    /** The APK whose lib/<abi>/ libraries are extracted into root. */
    public final File archive;

    public ExtractingSource(File root) {
        this(root, null);
    }

    public ExtractingSource(File root, File archive) {
        super(root);
        this.archive = archive;
    }

    public String getName() {
        return getClass().getName();
    }

    private static String libraryFolder() {
        return "lib/" + Build.SUPPORTED_ABIS[0] + "/";
    }

    /** The libraries the archive holds for the device's first ABI. */
    public LibraryEntry[] getEntries() throws IOException {
        List<LibraryEntry> entries = new ArrayList<>();
        String folder = libraryFolder();
        try (ZipFile zip = new ZipFile(archive)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                String name = e.nextElement().getName();
                if (name.startsWith(folder) && name.endsWith(".so")) {
                    entries.add(new LibraryEntry(name.substring(folder.length())));
                }
            }
        }
        return entries.toArray(new LibraryEntry[0]);
    }

    /** Extracts the libraries into root under its dso_lock; flag 2 forces existing files to be written again. */
    public void prepare(int flags) throws IOException {
        root.mkdirs();
        try (Closeable lock = FileLocks.acquire(root, new File(root, "dso_lock"));
             ZipFile zip = new ZipFile(archive)) {
            for (LibraryEntry entry : getEntries()) {
                File file = new File(root, entry.fileName);
                if (file.exists() && (flags & 2) == 0) {
                    continue;
                }
                try (InputStream in = zip.getInputStream(zip.getEntry(libraryFolder() + entry.fileName))) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
