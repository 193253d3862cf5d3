/*
 * Covers three roles of FileSystemHelper: the SYSTEM instance's file operations on a temporary
 * directory, static parsing and printing of JVM type descriptors, and the KIND_FIVE instance.
 * KIND_FIVE's web-view provider methods refuse, while its resource-ID and native-library helpers
 * answer. Each test works on its own real files or strings, and no state is shared between tests.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileSystemHelperTest {
    @Rule
    public final TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void systemFilesAreRenamedOverTheTargetAndDirectoriesEmptied() throws Exception {
        FileSystemHelper fs = FileSystemHelper.SYSTEM;
        assertEquals("FileSystem.SYSTEM", fs.toString());
        File dir = temp.newFolder("cache");
        File nested = new File(dir, "a/b");
        assertTrue(nested.mkdirs());
        Files.write(new File(nested, "entry").toPath(), new byte[]{1});
        File journal = new File(dir, "journal");
        File backup = new File(dir, "journal.bkp");
        Files.write(journal.toPath(), new byte[]{1});
        Files.write(backup.toPath(), new byte[]{2, 2});

        // Renaming replaces an existing target: the backup is gone and the journal now holds its
        // two bytes.
        fs.renameFile(backup, journal);
        assertFalse(fs.fileExists(backup));
        assertEquals(2, journal.length());
        // Deleting a file that no longer exists does not throw.
        fs.deleteFile(backup);
        // Renaming a missing source throws, and by then the existing target has already been
        // deleted.
        assertThrows(IOException.class, () -> fs.renameFile(backup, journal));
        assertFalse(journal.exists());
        // deleteRecursively on a regular file throws instead of deleting it.
        assertThrows(IOException.class, () -> fs.deleteRecursively(new File(nested, "entry")));
        // On a directory it removes every entry beneath it but keeps the directory itself.
        fs.deleteRecursively(dir);
        assertTrue(dir.exists());
        assertEquals(0, dir.list().length);
    }

    @Test
    public void jvmTypeDescriptorsParseAndPrintBack() {
        for (String descriptor : new String[]{"I", "V", "Ljava/lang/String;", "[[J", "[Lkotlin/Unit;"}) {
            // Each descriptor kind (primitive, void, object, nested array and object array) prints
            // back exactly as it was parsed.
            assertEquals(descriptor, FileSystemHelper.parseDescriptor(descriptor).toString());
        }
        assertEquals("Z", PrimitiveDescriptors.BOOLEAN.toString());
        // Object descriptors keep the internal name without the leading L and the trailing
        // semicolon.
        assertEquals("java/lang/String", ((ObjectDescriptor) FileSystemHelper.parseDescriptor("Ljava/lang/String;")).internalName);
        ArrayDescriptor doubles = (ArrayDescriptor) FileSystemHelper.parseDescriptor("[D");
        assertSame(PrimitiveKind.DOUBLE, ((PrimitiveTypeDescriptor) doubles.elementType).kind);
        assertEquals("Lkotlin/Any;", FileSystemHelper.createObjectDescriptor("kotlin/Any").toString());
        // An empty string has no first character to dispatch on, so parsing throws
        // StringIndexOutOfBoundsException.
        assertThrows(StringIndexOutOfBoundsException.class, () -> FileSystemHelper.parseDescriptor(""));
    }

    @Test
    public void webViewFactoryRefusesAndTheOtherRolesAnswer() {
        FileSystemHelper factory = FileSystemHelper.KIND_FIVE;
        assertEquals(0, factory.getFeatureNames().length);
        assertThrows(UnsupportedOperationException.class, factory::getStatics);
        assertThrows(UnsupportedOperationException.class, () -> factory.createWebViewProvider(null));
        assertEquals(12, FileSystemHelper.getResourceId(new ImageRequestSpec(Uri.parse("res:///12"), null, null)));
        assertThrows(NumberFormatException.class, () -> FileSystemHelper.getResourceId(new ImageRequestSpec(Uri.parse("res:///icon"), null, null)));
        // Loading a missing library fails with an UnsatisfiedLinkError whose message names the
        // requested path.
        UnsatisfiedLinkError missing = assertThrows(UnsatisfiedLinkError.class, () -> factory.loadNativeLibrary(0, "/nonexistent/libbox.so"));
        assertTrue(missing.getMessage().contains("/nonexistent/libbox.so"));
    }
}
