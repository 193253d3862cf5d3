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

    /** The archive's .so entries for the device's first ABI. */
    private static List<ZipEntry> libraries(ZipFile zip) {
        List<ZipEntry> libraries = new ArrayList<>();
        String folder = libraryFolder();
        for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
            ZipEntry entry = e.nextElement();
            if (entry.getName().startsWith(folder) && entry.getName().endsWith(".so")) {
                libraries.add(entry);
            }
        }
        return libraries;
    }

    /** The libraries the archive holds for the device's first ABI. */
    public LibraryEntry[] getEntries() throws IOException {
        List<LibraryEntry> entries = new ArrayList<>();
        try (ZipFile zip = new ZipFile(archive)) {
            for (ZipEntry library : libraries(zip)) {
                entries.add(new LibraryEntry(library.getName().substring(libraryFolder().length())));
            }
        }
        return entries.toArray(new LibraryEntry[0]);
    }

    /** Extracts the libraries into root under its dso_lock; flag 2 forces existing files to be written again. */
    public void prepare(int flags) throws IOException {
        try (Closeable lock = FileLocks.acquire(root, new File(root, "dso_lock"));
             ZipFile zip = new ZipFile(archive)) {
            for (ZipEntry library : libraries(zip)) {
                File file = new File(root, library.getName().substring(libraryFolder().length()));
                if (file.exists() && (flags & 2) == 0) {
                    continue;
                }
                try (InputStream in = zip.getInputStream(library)) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
