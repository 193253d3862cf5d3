/*
 * Robolectric tests for several load-path pieces. The first covers an interceptor chain run to
 * completion inside a blocking coroutine, plus ImageResult equality. Others cover HTTP fetchers
 * built by one factory and sharing helpers, a file handle source that refuses use after close, and
 * disk cache entries that keep their first file time. The rest cover byte range printing, a log
 * capped at twenty entries, observers that stop after a final value, and a fetch context making
 * tasks. The events field records what the interceptors see during a test.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadingTest {
    /**
     * JUnit makes a fresh instance for each test, so this list starts empty every time.
     */
    private final List<Object> events = new ArrayList<>();

    @Test
    public void loadsRunThroughEachInterceptorToTheEngineResult() throws Exception {
        DecodedImage image = new DecodedImage(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        RequestSpec request = new RequestSpec();
        // Records the chain's index and then calls chain.load, which hands control to the next
        // interceptor.
        Function2<ListLoader, Continuation<Object>, Object> logging = (chain, continuation) -> {
            events.add(chain.getIndex());
            return chain.load(continuation);
        };
        // The last interceptor never calls load, so its ImageResult ends the chain. It also
        // records whether the original request reached it unchanged.
        Function2<ListLoader, Continuation<Object>, Object> engine = (chain, continuation) -> {
            events.add(chain.getRequest() == request ? "engine" : "other request");
            return new ImageResult(image, chain.isPlaceholderCached(), DataSource.NETWORK, "key");
        };
        // The interceptors at positions 0 and 1 record indexes 1 and 2, followed by "engine".
        FetchListener loader = new FetchListener(Arrays.asList(logging, logging, engine), null);
        ListLoadCoroutine load = new ListLoadCoroutine(request, loader, new ListContext(), new ListClient(), image);

        // runBlocking runs the suspend call on this thread and returns its result once the whole
        // chain has finished.
        Object result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> load.invoke(continuation));

        assertEquals(Arrays.asList(1, 2, "engine"), events);
        // The engine passed chain.isPlaceholderCached(), and it reported true here.
        ImageResult expected = new ImageResult(image, true, DataSource.NETWORK, "key");
        assertEquals(expected, result);
        assertEquals(expected.hashCode(), result.hashCode());
        // Equality covers the data source and the boolean flag, not just the image.
        assertNotEquals(expected, new ImageResult(image, true, DataSource.DISK, "key"));
        assertNotEquals(expected, new ImageResult(image, false, DataSource.NETWORK, "key"));
        // The toString output names the class ExecuteResult and the flag isSampled, and prints a
        // null key as null.
        assertEquals("ExecuteResult(image=" + image + ", isSampled=true, dataSource=NETWORK, diskCacheKey=null)",
                new ImageResult(image, true, DataSource.NETWORK, null).toString());
    }

    @Test
    public void httpFetchersShareTheFactoryLaziesAndTheFirstContextsChecker() {
        Context first = RuntimeEnvironment.getApplication();
        File diskCache = first.getCacheDir();
        // No interceptors, plus the app cache dir, which the fetchers later expose through a lazy.
        FetchListener loader = new FetchListener(new ArrayList(), diskCache);
        HttpFetcherFactory factory = new HttpFetcherFactory(new ConfigBuilder(3));

        HttpFetcher https = (HttpFetcher) factory.createFetcher(new Url("https://example.com/a.png"), new FetchContext(first), loader);
        // The second request passes a ContextWrapper around the same app, which is a different
        // Context object.
        HttpFetcher http = (HttpFetcher) factory.createFetcher(new Url("http://example.com/b.png"), new FetchContext(new ContextWrapper(first)), loader);

        assertEquals("https://example.com/a.png", https.url);
        // The network client, cache strategy and connectivity checker are the same instances in
        // both fetchers, so the factory makes each one once.
        assertSame(https.networkClient, http.networkClient);
        assertSame(https.cacheStrategy, http.cacheStrategy);
        assertSame(diskCache, http.diskCache.getValue());
        assertSame(https.connectivityChecker, http.connectivityChecker);
        // The checker keeps the first context it was built with, even though the later request
        // came with a wrapper.
        assertSame(first, http.connectivityChecker.context);
        // A file URL gets null from this factory; only the http and https URLs produced fetchers.
        assertNull(factory.createFetcher(new Url("file:///sdcard/c.png"), new FetchContext(first), loader));
    }

    @Test
    public void fileHandleSourcesHandOutTheirSourceUntilClosed() {
        // A one-element array lets the anonymous stream bump the count.
        int[] closes = {0};
        SourceHandle handle = new SourceHandle(new ByteArrayInputStream(new byte[0]) {
            @Override
            public void close() {
                // The third close throws so the test can see a close failure come through.
                if (++closes[0] == 3) {
                    throw new IllegalStateException("third close");
                }
            }
        });
        FileHandleSource source = new FileHandleSource(handle, null, new MergedValue(1));
        assertSame(handle, source.source());
        // While the source is open, source() returns the handle but sourceOrNull() gives null.
        assertNull(source.sourceOrNull());
        source.close();
        source.close();
        // Each of the two close calls reached the stream's close.
        assertEquals(2, closes[0]);
        // After close, both accessors throw IllegalStateException.
        assertThrows(IllegalStateException.class, source::source);
        assertThrows(IllegalStateException.class, source::sourceOrNull);
        // The third close passes the stream's own exception through, message unchanged.
        assertEquals("third close", assertThrows(IllegalStateException.class, source::close).getMessage());
        // A source built with a null handle throws NullPointerException from source().
        assertThrows(NullPointerException.class, new FileHandleSource(null, null, null)::source);
    }

    @Test
    public void cacheEntriesReadTheirFileTimeOnce() throws IOException {
        File file = File.createTempFile("entry", ".cnt");
        file.deleteOnExit();
        // setLastModified returns false on failure, so it is asserted to make sure the time really
        // was set.
        assertTrue(file.setLastModified(1_000_000L));
        DiskStorageEntry entry = new DiskStorageEntry("key", file);
        assertEquals(1_000_000L, entry.getLastModified());
        file.setLastModified(2_000_000L);
        // The file's time changed, but the entry still reports the value it first got.
        assertEquals(1_000_000L, entry.getLastModified());

        File missing = new File(file.getPath() + ".gone");
        DiskStorageEntry gone = new DiskStorageEntry("gone", missing);
        // A missing file reports 0.
        assertEquals(0L, gone.getLastModified());
        missing.deleteOnExit();
        assertTrue(missing.createNewFile());
        // Creating the file afterwards doesn't change the result: the 0 was kept as well.
        assertEquals(0L, gone.getLastModified());
    }

    @Test
    public void byteRangesPrintOpenEndsEmptyAndCompareByBounds() {
        // An end of Integer.MAX_VALUE prints as an open range, with nothing after the dash.
        assertEquals("2-5 7-", new BytesRange(2, 5) + " " + new BytesRange(7, Integer.MAX_VALUE));
        assertEquals(new BytesRange(2, 5), new BytesRange(2, 5));
        // 67 equals 31 * 2 + 5 for the range 2-5.
        assertEquals(67, new BytesRange(2, 5).hashCode());
        assertNotEquals(new BytesRange(2, 5), new BytesRange(2, 6));
    }

    @Test
    public void recentEventLogKeepsTheLatestTwenty() {
        RecentEventLog log = new RecentEventLog();
        for (int i = 0; i < 25; i++) {
            log.add(new LogEntry(i, "event " + i, null, "info", null, null, null, null));
        }
        // Of the 25 entries added, only the latest 20 stay.
        assertEquals(20, log.queue.size());
        // Entries 0 to 4 were dropped, so the head of the queue is the oldest survivor, event 5.
        assertEquals("event 5", ((LogEntry) log.queue.peek()).message);
    }

    /**
     * Turns every callback into a string so the order can be checked. It throws on the value "bad"
     * to exercise the failure path.
     */
    static final class Recorder extends ObserverBase {
        final List<Object> seen = new ArrayList<>();

        @Override
        public void onNext(int status, Object value) {
            seen.add(status + ":" + value);
            if ("bad".equals(value)) {
                throw new IllegalStateException("bad value");
            }
        }

        @Override
        public void onComplete() {
            seen.add("complete");
        }

        @Override
        public void onError(Throwable throwable) {
            seen.add("error");
        }

        @Override
        public void onProgress(float progress) {
            seen.add("progress " + progress);
        }
    }

    @Test
    public void observersTakeValuesUntilTheLastAndLogHandlerFailures() {
        Recorder observer = new Recorder();
        observer.next(2, "a");
        observer.reportProgress(0.5f);
        // Status 3 makes "b" the final value: later next, complete and fail calls add nothing.
        observer.next(3, "b");
        observer.next(2, "c");
        observer.complete();
        observer.fail(new IOException());
        assertEquals(Arrays.asList("2:a", "progress 0.5", "3:b"), observer.seen);

        Recorder failing = new Recorder();
        failing.next(2, "bad");
        // The exception from onNext isn't rethrown to the caller, and afterwards the list holds a
        // single error with no completion after it.
        failing.fail(new IOException());
        failing.complete();
        assertEquals(Arrays.asList("2:bad", "error"), failing.seen);
        // The failure is logged at error level under the subclass's simple name, Recorder.
        ShadowLog.LogItem logged = ShadowLog.getLogsForTag("Recorder").get(0);
        assertEquals(Log.ERROR, logged.type);
        assertTrue(logged.msg, logged.msg.startsWith("unhandled exception\njava.lang.IllegalStateException: bad value"));
        // 6 has bits 2 and 4 set. For the mask 6 all of them are set, but 3 needs bit 1 as well,
        // which 6 lacks, so every bit of the mask must be present.
        assertTrue(ObserverBase.hasFlags(6, 6));
        assertFalse(ObserverBase.hasFlags(6, 3));
    }

    @Test
    public void aFetchContextMakesTasksOnItsBackgroundExecutor() {
        Context app = RuntimeEnvironment.getApplication();
        java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();
        // A wrapper around the app, with most parts null, the flag true and a ConsentLock holding
        // the executor.
        ImageFetchContext fetch = new ImageFetchContext(new ContextWrapper(app), null, null, null, null, true, new ConsentLock(executor), null, null, null, null, null, null, null);
        // The content resolver is the app's own, reached through the wrapper.
        assertSame(app.getContentResolver(), fetch.contentResolver);
        // The buffer limit is 2048 when none is given.
        assertEquals(2048, fetch.maxBufferSize);
        ImageTask task = fetch.createTask(null, true, null);
        // The task runs on the executor that was handed to the ConsentLock.
        assertSame(executor, task.executor);
        assertTrue(task.enabled);
        // Shutting the executor down stops its thread from outliving the test.
        executor.shutdown();
    }
}
