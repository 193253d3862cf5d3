/*
 * Tests for KindRegistry's static instances, each standing in for a different role. They act as
 * request, list and buffer factories, as a frame cache that holds nothing, and as a fixer that
 * re-extracts a native library deleted from disk. They also map modalities, walk related
 * descriptors and supertypes, build a coroutine dispatcher from an injected executor, and shorten
 * long URIs. The helper methods at the end build minimal descriptors and types for the walking
 * tests.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KindRegistryTest {
    /**
     * Each test gets a fresh directory, deleted afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void glideRolesMakeRequestsListsAndBuffers() {
        ImageLoadRequest request = KindRegistry.kindOne.createResourceDecoder(null, null, null, RuntimeEnvironment.getApplication());
        // Each call builds a new request.
        assertNotSame(request, KindRegistry.kindOne.createResourceDecoder(null, null, null, RuntimeEnvironment.getApplication()));
        List first = (List) KindRegistry.kindTwo.create();
        assertTrue(first.isEmpty());
        // Every create returns a new empty list.
        assertNotSame(first, KindRegistry.kindTwo.create());
        byte[] bytes = {1, 2};
        ByteBuffer buffer = (ByteBuffer) KindRegistry.kindThree.wrapBytes(bytes);
        bytes[1] = 9;
        // Changing the array after wrapping shows up in the buffer, so the bytes are wrapped, not
        // copied.
        assertEquals(9, buffer.get(1));
        assertSame(ByteBuffer.class, KindRegistry.kindThree.getBufferClass());
    }

    @Test
    public void frescoFrameCacheHoldsNoFramesAndSizeCountsTheHandle() {
        KindRegistry cache = KindRegistry.kindSix;
        cache.recycleBitmap(1, null);
        // Nothing is stored: after a recycle the key is absent, and both reference makers return
        // null.
        assertFalse(cache.contains(1));
        assertNull(cache.createReference(1));
        assertNull(cache.createEmptyReference());
        // The size is the value the handle reports.
        assertEquals(3, cache.getSize((Handle) () -> 3));
    }

    @Test
    public void missingExtractedLibraryIsExtractedAgain() throws Exception {
        File apk = folder.newFile("base.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String name : new String[] {"liba.so", "libb.so"}) {
                // Entries are stored under lib/<first supported ABI>/, and each library's bytes
                // are its own name.
                zip.putNextEntry(new ZipEntry("lib/" + Build.SUPPORTED_ABIS[0] + "/" + name));
                zip.write(name.getBytes());
            }
            zip.putNextEntry(new ZipEntry("classes.dex"));
        }
        File libs = folder.newFolder("libs");
        ExtractingSource source = new ExtractingSource(libs, apk);
        // Prepare extracts both libraries into libs.
        source.prepare(0);
        File missing = new File(libs, "libb.so");
        // Deleting libb.so leaves one library missing.
        assertTrue(missing.delete());
        File backupRoot = folder.newFolder("backup");
        LibrarySource[] sources = {new SystemLibrary(backupRoot, apk), new FolderSource(libs), source};

        // A plain UnsatisfiedLinkError brings no recovery, and the file stays missing.
        assertFalse(KindRegistry.kindOne.checkBaseApkExists(new UnsatisfiedLinkError("libb"), sources));
        assertFalse(missing.exists());
        // A NativeLoadError for libb re-extracts it, and true reports the recovery.
        assertTrue(KindRegistry.kindOne.checkBaseApkExists(new NativeLoadError("libb", null), sources));
        // The restored file holds the bytes from the APK entry.
        assertArrayEquals("libb.so".getBytes(), Files.readAllBytes(missing.toPath()));
        // The system library source wrote nothing into its backup root.
        assertEquals(0, backupRoot.list().length);
        // Nothing missing now: no recovery to report.
        assertFalse(KindRegistry.kindOne.checkBaseApkExists(new NativeLoadError("libb", null), sources));
        // An APK that can't be read ends the pass.
        LibrarySource[] broken = {new ExtractingSource(libs, new File(folder.getRoot(), "gone.apk"))};
        // A source whose APK doesn't exist gives false.
        assertFalse(KindRegistry.kindOne.checkBaseApkExists(new NativeLoadError("libb", null), broken));
    }

    @Test
    public void reflectionRolesMapModalitiesAndWalkNeighbours() {
        assertEquals(ViewGroupParent.OPEN, KindRegistry.mapModality(SourceModality.OPEN));
        assertEquals(ViewGroupParent.SEALED, KindRegistry.mapModality(SourceModality.SEALED));
        // A null modality maps to FINAL.
        assertEquals(ViewGroupParent.FINAL, KindRegistry.mapModality(null));

        List overridden = Arrays.asList("a", "b");
        // The neighbours are the descriptor's related collection itself, the same instance.
        assertSame(overridden, KindRegistry.kindOne.getNeighbors(descriptor(overridden)));
        // A null collection or a null descriptor yields the shared empty list.
        assertSame(NoItemsList.INSTANCE, KindRegistry.kindOne.getNeighbors(descriptor(null)));
        assertSame(NoItemsList.INSTANCE, KindRegistry.kindOne.getNeighbors(null));

        of number = classDescriptor(new ArrayList());
        of integer = classDescriptor(Arrays.asList(typeOf(number)));
        List walked = new ArrayList();
        // kindFour walks from integer's supertypes to their declarations, reaching number.
        for (Object neighbour : KindRegistry.kindFour.getNeighbors(integer)) {
            walked.add(neighbour);
        }
        assertEquals(Arrays.asList(number), walked);
    }

    @Test
    public void firebaseRoleRunsCoroutinesOnTheQualifiedExecutor() {
        List<Runnable> ran = new ArrayList<>();
        Executor executor = command -> {
            ran.add(command);
            command.run();
        };
        List<QualifiedType> asked = new ArrayList<>();
        // The component source records each type asked for and always answers with the executor.
        CoroutineDispatcher dispatcher = (CoroutineDispatcher) KindRegistry.kindOne.create((ComponentSource) type -> {
            asked.add(type);
            return executor;
        });
        // The executor asked for is qualified by ExecutorTag.
        assertSame(ExecutorTag.class, asked.get(0).qualifier);
        boolean[] done = {false};
        // The executor runs commands at once, so dispatch completes the block before it returns.
        dispatcher.dispatch(EmptyCoroutineContext.INSTANCE, () -> done[0] = true);
        assertTrue(done[0]);
        // The block went through the executor exactly once.
        assertEquals(1, ran.size());
    }

    @Test
    public void longUrisAreCutToThirtyCharacters() {
        // A URI of 23 characters is kept whole.
        assertEquals("https://a.example/short", KindRegistry.truncateUri(Uri.parse("https://a.example/short")));
        assertEquals("https://a.example/a-very-long-...", KindRegistry.truncateUri(Uri.parse("https://a.example/a-very-long-path")));
    }

    /**
     * A descriptor with kind 0 and no declaration or constructor, whose related items are the
     * given collection.
     */
    private static VisibilityDescriptor descriptor(Collection related) {
        return new VisibilityDescriptor() {
            @Override
            public int getKind() {
                return 0;
            }

            @Override
            public Object containingDeclaration() {
                return null;
            }

            @Override
            public TypeConstructor getTypeConstructor() {
                return null;
            }

            @Override
            public Collection getRelated() {
                return related;
            }
        };
    }

    /**
     * The lambda yields a type constructor named "C" whose supertypes are the given collection.
     */
    private static of classDescriptor(Collection supertypes) {
        return () -> new TypeConstructor("C") {
            @Override
            public Collection getSupertypes() {
                return supertypes;
            }
        };
    }

    /**
     * The constructor points back at the declaration, so a walk over supertypes can reach it.
     */
    private static TopLevelType typeOf(of declaration) {
        return new TopLevelType() {
            @Override
            public TypeConstructor getConstructor() {
                return new TypeConstructor("T", declaration);
            }
        };
    }
}
