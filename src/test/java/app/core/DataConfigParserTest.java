/*
 * Tests DataConfigParser's helpers under Robolectric, one group per test. The groups are
 * precondition checks and their messages, Bundle building, drawable-to-bitmap conversion, starting
 * coroutines with a given completion, file store helpers, class id parsing, JSON settings, Android
 * Keystore attestation and signing, cursor column lookup, lazy values, suspending buffer reads and
 * layout dimension resolution. The helpers at the end supply a completion that records its results
 * under a chosen context, and a SuspendBlock that logs when it is closed. They also supply
 * DiskStore, a FileStore over real files that can refuse to delete one file name.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineName;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataConfigParserTest {
    /**
     * TemporaryFolder gives each test a fresh directory and removes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void checksThrowWithTheirMessages() throws Throwable {
        assertEquals("index (3) must be less than size (3)",
                assertThrows(IndexOutOfBoundsException.class, () -> DataConfigParser.checkIndex(3, 3)).getMessage());
        // A position index may equal the size (3 of 3), unlike the element index checked above,
        // which must be less than the size.
        DataConfigParser.checkPositionIndex(3, 3);
        assertEquals("index (-1) must not be negative",
                assertThrows(IndexOutOfBoundsException.class, () -> DataConfigParser.checkPositionIndex(-1, 3)).getMessage());
        assertEquals("end index (3) must not be less than start index (5)",
                assertThrows(IndexOutOfBoundsException.class, () -> DataConfigParser.checkRangeIndices(5, 3, 10)).getMessage());
        assertEquals("end index (12) must not be greater than size (10)",
                assertThrows(IndexOutOfBoundsException.class, () -> DataConfigParser.checkRangeIndices(2, 12, 10)).getMessage());
        // A negative size is rejected with IllegalArgumentException instead of producing a
        // message.
        assertThrows(IllegalArgumentException.class, () -> DataConfigParser.sizeErrorMessage(1, -1, "index"));
        DataConfigParser.checkArgument(true, "limit %s", 7);
        // The %s in the template is replaced by the argument, so the message is "limit 7".
        assertEquals("limit 7", assertThrows(IllegalArgumentException.class, () -> DataConfigParser.checkArgument(false, "limit %s", 7)).getMessage());
        assertEquals("name", assertThrows(NullPointerException.class, () -> DataConfigParser.requireNonNull(null, "name")).getMessage());
        IOException failure = new IOException("down");
        DataConfigParser.throwIfFailed("fine");
        // A FailedOutcome is rethrown as the very exception it carries, while an ordinary value
        // passes without effect.
        assertSame(failure, assertThrows(IOException.class, () -> DataConfigParser.throwIfFailed(new FailedOutcome(failure))));
        // 6 is binary 110. All the bits of 4 (100) are set, but 5 (101) also needs bit 0, which is
        // clear, so the answer is false.
        assertTrue(DataConfigParser.hasFlags(6, 4));
        assertFalse(DataConfigParser.hasFlags(6, 5));
    }

    @Test
    public void bundlesTakeEachValueByItsType() {
        // The key "n" appears twice, and the later 2L replaces the Integer 1, so getLong returns
        // 2.
        Bundle bundle = DataConfigParser.bundleOf(new Pair<>("n", 1), new Pair<>("s", "x"), new Pair<>("none", null),
                new Pair<>("names", new String[] {"a"}), new Pair<>("n", 2L));
        assertEquals(2L, bundle.getLong("n"));
        assertEquals("x", bundle.getString("s"));
        // A null value is still stored under its key.
        assertTrue(bundle.containsKey("none"));
        assertArrayEquals(new String[] {"a"}, bundle.getStringArray("names"));
        assertThrows(IllegalArgumentException.class, () -> DataConfigParser.bundleOf(new Pair<>("o", new Object())));
        // An Object array is rejected even when it holds only an Integer, although a String array
        // is accepted.
        assertThrows(IllegalArgumentException.class, () -> DataConfigParser.bundleOf(new Pair<>("o", new Object[] {1})));
    }

    @Test
    public void drawablesBecomeBitmaps() {
        Bitmap own = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        BitmapDrawable wrapped = new BitmapDrawable(null, own);
        // When the drawable wraps a bitmap of the wanted size, both calls return that bitmap
        // object itself.
        assertSame(own, DataConfigParser.drawableToBitmap(wrapped, null, SizeMode.DEFAULT, ScaleMode.FIT, true));
        assertSame(own, DataConfigParser.drawableToBitmap(wrapped, Bitmap.Config.HARDWARE, SizeMode.DEFAULT, ScaleMode.FIT, false));
        // Asking for 8 by 6 instead of the wrapped 4 by 3 produces a new bitmap of the requested
        // size.
        Bitmap scaled = DataConfigParser.drawableToBitmap(wrapped, null, new SizeMode(8, 6), ScaleMode.FIT, false);
        assertEquals(8, scaled.getWidth());
        assertEquals(6, scaled.getHeight());

        ColorDrawable color = new ColorDrawable(Color.RED);
        // The bounds are set in advance so the test can check that drawing puts them back.
        color.setBounds(1, 2, 3, 4);
        Bitmap drawn = DataConfigParser.drawableToBitmap(color, Bitmap.Config.RGB_565, SizeMode.DEFAULT, ScaleMode.FIT, false);
        // A ColorDrawable has no intrinsic size, and the helper then makes a bitmap 512 pixels
        // wide in the requested config.
        assertEquals(512, drawn.getWidth());
        assertEquals(Bitmap.Config.RGB_565, drawn.getConfig());
        // The helper draws with bounds of its own and restores the original bounds afterwards.
        assertEquals(new Rect(1, 2, 3, 4), color.getBounds());
    }

    @Test
    public void coroutineStartsCarryTheCompletionsContext() {
        List<Object> results = new ArrayList<>();
        CoroutineName named = new CoroutineName("job");
        // Runs once with an empty context and once with a named one, checking that the created
        // continuations report the completion's context.
        for (CoroutineContext context : new CoroutineContext[] {EmptyCoroutineContext.INSTANCE, named}) {
            Continuation<Object> completion = completion(context, results);
            // The lambda returns the continuation it was given, so the test gets back the
            // continuation that startInContext built.
            Continuation<Object> handed = (Continuation<Object>) DataConfigParser.startInContext((receiver, continuation) -> continuation, completion, completion);
            assertSame(context, handed.getContext());
            // Resuming it delivers "resumed" to the completion, which is the first entry in
            // results.
            handed.resumeWith("resumed");

            Continuation<Object> start = (Continuation<Object>) DataConfigParser.createCoroutineFrom(
                    (receiver, continuation) -> "ran with " + receiver, completion(context, results), completion);
            assertSame(context, start.getContext());
            start.resumeWith(kotlin.Unit.INSTANCE);
            // A second resume throws, so the created coroutine can run only once.
            assertThrows(IllegalStateException.class, () -> start.resumeWith(kotlin.Unit.INSTANCE));
        }
        // Each loop pass adds two results, one from each continuation, giving 4.
        assertEquals(4, results.size());
        assertEquals("resumed", results.get(0));
        // Only the prefix is checked, because the receiver's string form depends on an anonymous
        // object.
        assertTrue(((String) results.get(1)).startsWith("ran with "));
        Continuation<Object> plain = completion(named, results);
        // A context with no interceptor leaves the continuation as it is, so the same object comes
        // back.
        assertSame(plain, DataConfigParser.getIntercepted(plain));
    }

    @Test
    public void fileStoreHelpersCreateAndEmpty() throws IOException {
        File root = folder.newFolder("store");
        FileStore store = new DiskStore(null);
        FilePath log = new FilePath(new File(root, "log").getPath());
        // The missing file is created empty.
        DataConfigParser.createFileIfMissing(store, log);
        assertEquals(0, new File(log.path).length());
        Files.write(new File(log.path).toPath(), new byte[] {1});
        // A second call keeps the existing content, so the length stays at 1 byte.
        DataConfigParser.createFileIfMissing(store, log);
        assertEquals(1, new File(log.path).length());

        new File(root, "sub/deeper").mkdirs();
        new File(root, "sub/deeper/a").createNewFile();
        // Deletes everything inside root, nested folders included, but keeps root itself.
        DataConfigParser.deleteRecursively(store, new FilePath(root.getPath()));
        assertTrue(root.exists());
        assertEquals(0, root.list().length);
        // Deleting a path that does not exist is not an error.
        DataConfigParser.deleteRecursively(store, new FilePath(new File(root, "gone").getPath()));

        new File(root, "a").createNewFile();
        new File(root, "b").createNewFile();
        IOException refused = assertThrows(IOException.class,
                () -> DataConfigParser.deleteRecursively(new DiskStore("a"), new FilePath(root.getPath())));
        assertEquals("refused a", refused.getMessage());
        // One entry remains, which must be the refused "a", so "b" was deleted.
        assertEquals(1, root.list().length);
    }

    @Test
    public void classIdsSplitPackageAndName() {
        // The last slash separates the package from the class name, and the package segments are
        // joined with dots. "Map.Entry" stays as the relative name.
        ClassKey entry = DataConfigParser.classIdFromString("kotlin/collections/Map.Entry", false);
        assertEquals(new DefaultValue("kotlin.collections"), entry.packageFqName);
        assertEquals("kotlin/collections/Map.Entry", entry.asString());
        // With the flag set, backticks quote "b/c", so its slash does not split the name.
        ClassKey quoted = DataConfigParser.classIdFromString("a/`b/c`", true);
        assertEquals("a", quoted.packageFqName.fqName);
        assertEquals("b/c", quoted.relativeClassName.fqName);
        // A name without a slash has an empty package.
        assertEquals(new DefaultValue(""), DataConfigParser.classIdFromString("Top", false).packageFqName);
        // A dotted name is split at its last dot and printed back in slash form.
        assertEquals("kotlin/collections/List", DataConfigParser.classIdFromFqName(new DefaultValue("kotlin.collections.List")).asString());
    }

    @Test
    public void settingsKeepAbsentKeysNull() throws Exception {
        // An empty string for "ms" is read as null, and an absent "mbf" stays null.
        DataOptions options = DataConfigParser.parseSettings(new JSONObject("{\"en\":true,\"ms\":\"\",\"rms\":\"r\",\"mpf\":0.5}"));
        assertTrue(options.enabled);
        assertNull(options.ms);
        assertEquals("r", options.rms);
        assertEquals(0.5, options.mpf, 0);
        assertNull(options.mbf);
        // A string where a boolean is expected leaves enabled false.
        assertFalse(DataConfigParser.parseSettings(new JSONObject("{\"en\":\"yes\"}")).enabled);
        // A null object gives null settings.
        assertNull(DataConfigParser.parseSettings(null));
    }

    @Test
    public void attestedKeySignsAndRefusesAnUnknownAlias() throws Exception {
        // install() runs before the "AndroidKeyStore" lookup below, so that lookup can find a
        // provider.
        keystore.AndroidKeyStoreStandIn.install();
        // 64 'a' characters make an even-length hex nonce at the shortest allowed length.
        String nonce = new String(new char[64]).replace('\0', 'a');
        java.security.KeyStore store = java.security.KeyStore.getInstance("AndroidKeyStore");
        store.load(null);
        Attestation attestation;
        byte[] der;
        // Keys are made until the certificate's length needs Base64 padding, which the PEM must keep.
        do {
            attestation = DataConfigParser.generateAttestationKey("device", nonce, false);
            der = store.getCertificate(attestation.alias).getEncoded();
        } while (der.length % 3 == 0);
        // The alias is the given name with the prefix "kshield-hba-v1-".
        assertEquals("kshield-hba-v1-device", attestation.alias);
        assertFalse(attestation.strongBox);
        String pem = attestation.certificateChain.get(0);
        assertTrue(pem.startsWith("-----BEGIN CERTIFICATE-----\n") && pem.endsWith("\n-----END CERTIFICATE-----"));
        // Removing the header and footer lines and the newlines leaves the Base64 of the DER,
        // padding included.
        assertEquals(java.util.Base64.getEncoder().encodeToString(der), pem.replaceAll("-----[A-Z ]+-----|\n", ""));
        java.security.cert.X509Certificate certificate = (java.security.cert.X509Certificate) java.security.cert.CertificateFactory.getInstance("X.509")
                .generateCertificate(new java.io.ByteArrayInputStream(pem.getBytes()));

        byte[] data = {1, 2, 3};
        java.security.Signature verifier = java.security.Signature.getInstance("SHA256withECDSA");
        verifier.initVerify(certificate.getPublicKey());
        verifier.update(data);
        // The signature is returned as Base64 and decoded with the default flags (0). It verifies
        // with the certificate's public key over the same data.
        assertTrue(verifier.verify(android.util.Base64.decode(DataConfigParser.signWithKeystore(attestation.alias, data), 0)));
        // The bare name is not the prefixed alias, so no key is found and a SecurityException is
        // thrown.
        assertThrows(SecurityException.class, () -> DataConfigParser.signWithKeystore("device", data));
        // Without StrongBox on the device the key is made without it, and the result says so.
        assertFalse(DataConfigParser.generateAttestationKey("boxed", nonce, true).strongBox);
    }

    @Test
    public void attestationTakesOnlyAnEvenHexNonce() {
        // "abc" has only 3 characters, below the 64 minimum.
        assertEquals("nonceHex must be 64-128 hex chars", assertThrows(IllegalArgumentException.class,
                () -> DataConfigParser.generateAttestationKey("k", "abc", false)).getMessage());
        // 65 characters is inside the length range but odd, so it is caught by the evenness check
        // instead.
        String odd = new String(new char[65]).replace('\0', 'a');
        assertEquals("hex length must be even", assertThrows(IllegalArgumentException.class,
                () -> DataConfigParser.generateAttestationKey("k", odd, false)).getMessage());
    }

    @Test
    public void cursorColumnsAreFoundQuotedOrNamedInTheError() {
        MatrixCursor cursor = new MatrixCursor(new String[] {"id", "`name`"});
        // An exact column name is found directly.
        assertEquals(0, DataConfigParser.getColumnIndexOrThrow(cursor, "id"));
        // An unquoted name also matches the column stored as `name`.
        assertEquals(1, DataConfigParser.getColumnIndexOrThrow(cursor, "name"));
        // The error message lists the available columns exactly as they are written, backticks
        // included.
        assertEquals("column 'age' does not exist. Available columns: id, `name`", assertThrows(IllegalArgumentException.class,
                () -> DataConfigParser.getColumnIndexOrThrow(cursor, "age")).getMessage());
    }

    @Test
    public void lazyValuesAreMadeOnce() {
        int[] made = {0};
        // The supplier raises made each time it runs, so the repeated "v1" shows it ran only once.
        LazyProperty property = DataConfigParser.lazySoftProperty(null, () -> "v" + ++made[0]);
        assertEquals("v1", property.invoke());
        assertEquals("v1", property.invoke());
        // A null initializer is rejected.
        assertThrows(IllegalArgumentException.class, () -> DataConfigParser.lazySoftProperty(null, null));

        Wrappable holder = DataConfigParser.wrapValue(() -> "w" + ++made[0]);
        // "w2" because made is already 1 from the property above; the repeat shows this supplier
        // also runs once.
        assertEquals("w2", holder.get());
        assertEquals("w2", holder.get());
        // A value that is already Wrappable is returned as it is.
        assertSame(holder, DataConfigParser.wrapValue(holder));
        // A SerializableHolder stays a SerializableHolder.
        assertTrue(DataConfigParser.wrapValue(new SerializableHolder(() -> 1)) instanceof SerializableHolder);
    }

    @Test
    public void suspendingReadFillsABufferAndClosesTheBlock() throws Throwable {
        List<String> closed = new ArrayList<>();
        // The block writes "hi" into the buffer, and runSuspending returns that buffer directly.
        SegmentedBuffer buffer = (SegmentedBuffer) DataConfigParser.runSuspending(block(sink -> sink.writeUtf8("hi"), closed), completion(EmptyCoroutineContext.INSTANCE, new ArrayList<>()));
        assertEquals("hi", buffer.readUtf8());
        IllegalStateException broken = new IllegalStateException("broken");
        // An exception thrown by the filler comes out as the same instance.
        assertSame(broken, assertThrows(IllegalStateException.class, () -> DataConfigParser.runSuspending(block(sink -> {
            throw broken;
        }, closed), completion(EmptyCoroutineContext.INSTANCE, new ArrayList<>()))));
        // One close for each call, including the one that threw.
        assertEquals(2, closed.size());
    }

    @Test
    public void matchParentWidgetsSpanTheContainerLessMargins() throws Exception {
        LayoutWidget container = new LayoutWidget();
        container.width = 1000;
        container.height = 500;
        LayoutWidget widget = new LayoutWidget();
        widget.dimensionBehaviours[0] = 4;
        widget.leftAnchor.margin = 16;
        widget.rightAnchor.margin = 24;
        SolverSystem system = new SolverSystem();
        DataConfigParser.resolveDimensions(container, system, widget);
        assertEquals(16, widget.x);
        // The container width of 1000 less the margins 16 and 24 is 960, and x starts at the left
        // margin of 16.
        assertEquals(960, widget.width);
        assertEquals(2, widget.horizontalResolution);
        // The vertical direction was not resolved and keeps -1.
        assertEquals(-1, widget.verticalResolution);
        system.system.minimize();
        // After solving, the right anchor sits at 16 + 960 = 976.
        assertEquals(976, Math.round(widget.rightAnchor.solverVariable.variable.computedValue));
        widget.minWidth = 990;
        DataConfigParser.resolveDimensions(container, system, widget);
        // A minWidth of 990 is above the computed 960, so it wins.
        assertEquals(990, widget.width);
    }

    /**
     * Reports the given context and records every result it is resumed with, failures included.
     */
    private static Continuation<Object> completion(CoroutineContext context, List<Object> results) {
        return new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return context;
            }

            @Override
            public void resumeWith(Object result) {
                results.add(result);
            }
        };
    }

    private interface Filler {
        void fill(SegmentedBuffer sink);
    }

    /**
     * A SuspendBlock whose source runs the filler on the sink, and whose close appends to closed.
     */
    private static SuspendBlock block(Filler filler, List<String> closed) {
        return new SuspendBlock() {
            @Override
            public Source getSource() {
                return filler::fill;
            }

            @Override
            public void close() {
                closed.add("closed");
            }
        };
    }

    /** Files on disk; deleting the file named refused fails. */
    private static final class DiskStore implements FileStore {
        /**
         * The file name, not the path, that delete refuses; null refuses nothing.
         */
        private final String refused;

        DiskStore(String refused) {
            this.refused = refused;
        }

        @Override
        public boolean exists(FilePath path) {
            return new File(path.path).exists();
        }

        @Override
        public Closeable sink(FilePath path, boolean mustCreate) throws IOException {
            // Opens in append mode, so an existing file keeps its bytes; mustCreate is ignored.
            return new FileOutputStream(path.path, true);
        }

        @Override
        public List<FilePath> list(FilePath directory) throws IOException {
            File[] children = new File(directory.path).listFiles();
            // listFiles gives null for a missing path or a non-directory, and that case becomes
            // FileNotFoundException.
            if (children == null) {
                throw new FileNotFoundException(directory.path);
            }
            List<FilePath> paths = new ArrayList<>();
            for (File child : children) {
                paths.add(new FilePath(child.getPath()));
            }
            return paths;
        }

        @Override
        public Metadata metadata(FilePath path) {
            return new Metadata(new File(path.path).isDirectory());
        }

        @Override
        public void delete(FilePath path) throws IOException {
            File file = new File(path.path);
            if (file.getName().equals(refused)) {
                throw new IOException("refused " + file.getName());
            }
            // Files.delete fails on a non-empty directory, so a recursive delete has to remove the
            // children first.
            Files.delete(file.toPath());
        }
    }
}
