/*
 * Tests the updates module's asset download job, the value semantics of asset and manifest
 * records, and the request backoff. runJob wires a FileDownloadJob with a fresh loader and
 * database and a MediaAppInfo pointing at a temporary directory. It then drives the job's suspend
 * run with runBlocking, returning the result or rethrowing the failure. The download source is a
 * local file URI, so no network is involved.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import expo.modules.updates.db.UpdatesDatabase;

import java.io.File;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpoUpdatesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Object runJob(RequestData asset, File directory) throws InterruptedException {
        // Every call builds all collaborators anew, so nothing carries over between runs except
        // the target directory.
        FileDownloadJob job = new FileDownloadJob(new UpdateFileLoader(), asset, new UpdatesDatabase(), new MediaAppInfo(directory, Collections.emptyMap()), new JSONObject());
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> job.run(continuation));
    }

    @Test
    public void downloadJobStoresTheAssetAndRecordsItsHash() throws Exception {
        byte[] content = "bundle contents".getBytes("UTF-8");
        File source = folder.newFile("remote.js");
        Files.write(source.toPath(), content);
        RequestData asset = new RequestData("bundle-1", "js");
        asset.uri = Uri.fromFile(source);
        File directory = folder.newFolder(".expo-internal");

        // The job returns the asset it was given, paired with the file it wrote.
        Pair result = (Pair) runJob(asset, directory);
        assertSame(asset, result.getFirst());
        File stored = (File) result.getSecond();
        // The stored name is the asset key plus its type as the extension, placed directly in the
        // given directory.
        assertEquals(new File(directory, "bundle-1.js"), stored);
        assertArrayEquals(content, Files.readAllBytes(stored.toPath()));
        // The job records the SHA-256 of the downloaded bytes on the asset, along with the file
        // name as its label and a set date.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(content), asset.bytes);
        assertEquals("bundle-1.js", asset.label);
        assertNotNull(asset.date);
    }

    @Test
    public void downloadJobFailsWithoutAUrlOrASource() throws Exception {
        File directory = folder.newFolder("updates");
        // An asset without a URI fails with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> runJob(new RequestData("no-url", null), directory));
        RequestData missing = new RequestData("gone", null);
        missing.uri = Uri.fromFile(new File(directory, "nowhere"));
        // A URI to a missing file surfaces the I/O failure wrapped as UncheckedIOException.
        assertThrows(UncheckedIOException.class, () -> runJob(missing, directory));
        // Neither failure leaves a file behind in the target directory.
        assertTrue(directory.list().length == 0);
    }

    @Test
    public void assetNamesAndManifestPartsCompareByValue() {
        AndroidResourceAsset asset = new AndroidResourceAsset("app.bundle", "raw", "bundle");
        assertEquals(asset, new AndroidResourceAsset("app.bundle", "raw", "bundle"));
        assertEquals(asset.hashCode(), new AndroidResourceAsset("app.bundle", "raw", "bundle").hashCode());
        // Field order matters: swapping the folder and the file name makes the assets differ.
        assertNotEquals(asset, new AndroidResourceAsset("app.bundle", "bundle", "raw"));
        // Assets whose fields are all null still compare equal.
        assertEquals(new AndroidResourceAsset(null, null, null), new AndroidResourceAsset(null, null, null));
        assertEquals("AndroidResourceAsset(embeddedAssetFilename=app.bundle, resourcesFolder=raw, resourceFilename=bundle)", asset.toString());

        // Overriding toString lets the test check how the part renders the update it wraps.
        ManifestUpdate update = new ManifestUpdate(null, null) {
            @Override
            public String toString() {
                return "update-7";
            }
        };
        assertEquals(new ManifestUpdatePart(update), new ManifestUpdatePart(update));
        // A part wrapping a different update instance is not equal.
        assertNotEquals(new ManifestUpdatePart(update), new ManifestUpdatePart(new ManifestUpdate(null, null)));
        assertEquals("ManifestUpdateResponsePart(update=update-7)", new ManifestUpdatePart(update).toString());
    }

    @Test
    public void requestLimitsFollowTheResponseStatus() {
        RequestBackoff backoff = new RequestBackoff();
        assertTrue(backoff.isRequestAllowed());
        // A 400 response blocks further requests for more than 23 hours.
        backoff.recordResponse(400);
        assertTrue(!backoff.isRequestAllowed());
        assertTrue(backoff.blockedUntil - System.currentTimeMillis() > TimeUnit.HOURS.toMillis(23));
        backoff.recordResponse(404);
        // A 404 response lifts the block again.
        assertTrue(backoff.isRequestAllowed());
        backoff.recordResponse(503);
        // A 503 response blocks for at most 30 minutes, and failureCount is 1 after this sequence.
        assertTrue(backoff.blockedUntil - System.currentTimeMillis() <= TimeUnit.MINUTES.toMillis(30));
        assertEquals(1, backoff.failureCount);
        // A success status such as 201 resets the failure count.
        backoff.recordResponse(201);
        assertEquals(0, backoff.failureCount);
    }
}
