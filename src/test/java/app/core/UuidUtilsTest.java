/*
 * Exercises UuidUtils in many unrelated roles, each picked by the constructor used (often an
 * integer kind plus a collaborator) or by a static method. The roles cover UUID, status, JSON and
 * date conversion, service-connection tracking, Fresco drawable and bitmap helpers, a media
 * thumbnail query, protobuf field writing, fragment dialog and result routing, a toast hide timer,
 * a ContentInfo builder, emoji font loading, menu and tab callbacks, browser lookup, a cookie jar
 * and small delegating wrappers. Most tests build Robolectric or mocked collaborators and assert
 * on what UuidUtils leaves in them, with calls recording callbacks in order.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.fresco.animation.factory.AnimatedFactoryV2Impl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.events.Event;

import expo.modules.kotlin.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class UuidUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Records callbacks in the order they arrive; JUnit creates a new instance for each test, so
     * it starts empty every time.
     */
    private final List<Object> calls = new ArrayList<>();

    @Test
    public void updateConvertersRoundTripAndRefuseUnknownCodes() {
        // The bytes come out big-endian in string order, so byte 1 is 0x11 and byte 15 is 0xff;
        // that last one needs a cast because Java bytes are signed.
        UUID uuid = UUID.fromString("00112233-4455-6677-8899-aabbccddeeff");
        byte[] bytes = UuidUtils.uuidToBytes(uuid);
        assertEquals(0x11, bytes[1]);
        assertEquals((byte) 0xff, bytes[15]);
        assertEquals(uuid, UuidUtils.bytesToUuid(bytes));
        // Every status survives the round trip through its database integer, PENDING maps to 3,
        // and 2 matches no status and raises an AssertionError.
        for (UpdateStatus status : UpdateStatus.values()) {
            assertSame(status, UuidUtils.fromDatabaseValue(UuidUtils.toDatabaseValue(status)));
        }
        assertEquals(3, UuidUtils.toDatabaseValue(UpdateStatus.PENDING));
        assertThrows(AssertionError.class, () -> UuidUtils.fromDatabaseValue(2));
        // JSON values are flattened to strings, so the number 1 becomes "1" and true becomes
        // "true"; null input gives null.
        assertEquals(Map.of("a", "1", "b", "true"), UuidUtils.parseJsonMap("{\"a\":1,\"b\":true}"));
        assertNull(UuidUtils.parseJsonMap(null));
        // Malformed JSON gives an empty result of length 0, while null input gives null.
        assertEquals(0, new UuidUtils(0).parseJsonOrEmpty("{bad").length());
        assertNull(new UuidUtils(0).parseJsonOrEmpty(null));
        // A null timestamp maps to a null date, and a date built from 5 converts back to 5
        // milliseconds.
        assertNull(UuidUtils.longToDate(null));
        assertEquals(Long.valueOf(5), UuidUtils.dateToMillis(UuidUtils.longToDate(5L)));
    }

    @Test
    public void connectionTrackerKeepsBoundConnectionsUntilUnbound() {
        // getInstance returns one shared tracker; its target is read as the map of connections it
        // currently holds bound.
        UuidUtils tracker = UuidUtils.getInstance();
        assertSame(tracker, UuidUtils.getInstance());
        Map tracked = (Map) tracker.target;
        ComponentName service = new ComponentName(app.getPackageName(), "app.Service");
        ServiceConnection connection = mock(ServiceConnection.class);
        // A successful bind returns true and records the connection; unbindQuietly removes it and
        // passes it on to the context's unbind.
        assertTrue(tracker.bindServiceTracked(app, "test", new Intent().setComponent(service), connection, 1, null));
        assertTrue(tracked.containsKey(connection));
        tracker.unbindQuietly(app, connection);
        assertFalse(tracked.containsKey(connection));
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(connection));

        // A refused bind leaves nothing tracked; an untracked connection is unbound directly.
        shadowOf(app).declareComponentUnbindable(service);
        assertFalse(tracker.bindServiceTracked(app, "test", new Intent().setComponent(service), connection, 1, null));
        assertFalse(tracked.containsKey(connection));
        ServiceConnection skipped = mock(SkipTrackingConnection.class);
        tracker.unbindQuietly(app, skipped);
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(skipped));
    }

    @Test
    public void frescoRolesShareOneDrawableHelperAndCountBitmapsBack() {
        AnimatedFactoryV2Impl factory = new AnimatedFactoryV2Impl(true);
        UuidUtils provider = new UuidUtils(4, factory);
        AnimationInfo info = new AnimationInfo(new AnimatedImage() {
            @Override public int frameCount() { return 12; }
            @Override public int loopCount() { return 3; }
        });
        // Two drawables made from one provider share the same drawableUtil instance, and a backend
        // reports the frame and loop counts of its AnimatedImage, 12 and 3.
        FrameBackend backend = provider.createAnimatedDrawable(info, new Rect(0, 0, 8, 8));
        assertSame(backend.drawableUtil, provider.createAnimatedDrawable(info, new Rect()).drawableUtil);
        assertTrue(backend.downscaleFrameToDrawableDimensions);
        assertEquals(12, new UuidUtils(backend).getFrameCount());
        assertEquals(3, new UuidUtils(backend).getLoopCount());

        BitmapSink counter = new BitmapSink();
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // The counter starts out holding one bitmap of exactly this bitmap's allocation size, so a
        // single release brings count back to 0.
        counter.count = 1;
        counter.size = bitmap.getAllocationByteCount();
        UuidUtils releaser = new UuidUtils(5, counter);
        releaser.release(bitmap);
        assertEquals(0, counter.count);
        assertTrue(bitmap.isRecycled());
        // With nothing counted the release fails, yet the bitmap is still recycled.
        Bitmap uncounted = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        assertThrows(IllegalArgumentException.class, () -> releaser.release(uncounted));
        assertTrue(uncounted.isRecycled());
    }

    @Test
    public void thumbnailQueryAsksForTheMiniThumbnailOfTheImage() {
        // The fake media provider returns one row under the requested column, echoing the queried
        // URI, selection and first argument joined by |, so the test sees exactly what the query
        // asked for.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(projection);
                cursor.addRow(new Object[] {uri + "|" + selection + "|" + args[0]});
                return cursor;
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        // For image 42 the query targets the thumbnails table with a selection on kind and
        // image_id, binds the id taken from the image URI, and asks only for _data.
        Cursor cursor = new UuidUtils(2, app.getContentResolver()).queryThumbnail(Uri.parse("content://media/external/images/media/42"));
        assertTrue(cursor.moveToFirst());
        assertEquals("_data", cursor.getColumnName(0));
        assertEquals("content://media/external/images/thumbnails|kind = 1 AND image_id = ?|42", cursor.getString(0));
        cursor.close();
    }

    @Test
    public void protobufWriterFramesScalarsGroupsAndNestedMessages() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        UuidUtils writer = new UuidUtils(new ProtoOutput(out));
        ProtoMessage message = new ProtoMessage() {
            @Override
            public boolean isInitialized() {
                return true;
            }

            @Override
            public void writeTo(ProtoOutput output) {
            }
        };
        // Whatever the value, the schema writes field 1 as 150, giving the body 08 96 01 that both
        // the group and the nested message contain.
        GroupSerializer schema = (value, fieldWriter) -> ((UuidUtils) fieldWriter).writeInt32(1, 150);
        writer.writeInt32(1, -1);
        writer.writeUInt32(2, -1);
        writer.writeInt64(3, 1L);
        writer.writeFixed64(4, 1L);
        writer.writeBytes(5, new MessageStorage(new byte[] {7}));
        writer.writeGroup(6, message, schema);
        writer.writeMessage(7, message, schema);
        StringBuilder hex = new StringBuilder();
        for (byte b : out.toByteArray()) {
            hex.append(String.format("%02x", b));
        }
        // Each field begins with a tag byte of field number times 8 plus wire type. Int32 -1 is
        // sign-extended to ten varint bytes, uint32 -1 is 4294967295 in five, fixed64 1 is eight
        // little-endian bytes after 21, and the bytes 07 are length-prefixed as 2a 01 07. The
        // group is bracketed by start tag 33 and end tag 34 with no length, while the message
        // under 3a carries its length 03 first.
        assertEquals("08ffffffffffffffffff01" + "10ffffffff0f" + "1801" + "210100000000000000" + "2a0107"
                + "33089601" + "34" + "3a03089601", hex.toString());
    }

    @Test
    public void fragmentRolesAttachDialogViewsAndRouteResultsByWho() {
        androidx.fragment.app.g fragment = new androidx.fragment.app.g();
        fragment.mView = new View(app);
        fragment.mDialog = new Dialog(app);
        // With a dialog present, applyContent attaches the fragment's view to it, so the view
        // gains a parent.
        UuidUtils observer = new UuidUtils(12, fragment);
        observer.applyContent(new LifecycleHolder() { });
        assertNotNull(fragment.mView.getParent());
        fragment.mView = new View(app);
        new FrameLayout(app).addView(fragment.mView);
        // A view that already sits in another parent is refused with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> observer.applyContent(new LifecycleHolder() { }));

        androidx.fragment.app.v manager = new androidx.fragment.app.v(null, null);
        // Results are routed by the who key in each launch record, and only w1 has an active
        // fragment.
        manager.c.active.put("w1", new androidx.fragment.app.m() {
            @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
                calls.add(requestCode + "/" + resultCode);
            }
        });
        manager.ad.add(new LaunchedFragmentRecord("w1", 7));
        manager.ad.add(new LaunchedFragmentRecord("gone", 8));
        UuidUtils results = new UuidUtils(13, manager);
        // Only one of the three results reaches a fragment: w1, with request code 7 and RESULT_OK,
        // which is -1. The first call delivers nothing, and the gone record matches no active
        // fragment.
        results.onActivityResult(new ActivityResultData(Activity.RESULT_OK, null));
        assertTrue(calls.isEmpty());
        results.onActivityResult(new ActivityResultData(Activity.RESULT_OK, null));
        results.onActivityResult(new ActivityResultData(Activity.RESULT_OK, null));
        assertEquals(List.of("7/-1"), calls);
    }

    @Test
    public void messageTextRestartsItsHideTimerOnEachText() {
        TextView text = new TextView(app);
        // Each text restarts the hide timer. After a, 1500 ms pass, then b, then another 1500 ms,
        // and no hide has run even 3000 ms after a; it does run within 2000 ms of b.
        UuidUtils toast = new UuidUtils(0, new ToastHolder(new Handler(Looper.getMainLooper()), () -> calls.add("hide"), text));
        toast.applyContent("a");
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        toast.applyContent("b");
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("b", text.getText().toString());
        assertTrue(calls.isEmpty());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(List.of("hide"), calls);
    }

    @Test
    public void contentInfoBuilderCarriesUriFlagsAndExtras() {
        ClipData clip = ClipData.newPlainText("label", "text");
        // Built from a clip and a source, with the URI, flags and extras set afterwards. build()
        // returns a wrapper whose platform ContentInfo carries each value, with the clip and
        // extras as the same instances.
        UuidUtils builder = new UuidUtils(clip, ContentInfo.SOURCE_CLIPBOARD);
        Bundle extras = new Bundle();
        builder.setContentUri(Uri.parse("https://example.com"));
        builder.setFlags(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT);
        builder.setExtras(extras);
        ContentInfo info = builder.build().compat.getContentInfo();
        assertSame(clip, info.getClip());
        assertEquals(ContentInfo.SOURCE_CLIPBOARD, info.getSource());
        assertEquals(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT, info.getFlags());
        assertEquals(Uri.parse("https://example.com"), info.getLinkUri());
        assertSame(extras, info.getExtras());
    }

    @Test
    public void emojiLoaderReportsAMissingFontProvider() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // Robolectric offers no emoji font provider, so initialization fails; the failure is
        // delivered on the loader's own named thread, and the latch waits up to 10 seconds for it.
        new UuidUtils(app).initializeAsync(new LoaderCallback() {
            @Override public void onLoaded(Object metadata) { done.countDown(); }
            @Override public void onFailed(Throwable throwable) {
                calls.add(Thread.currentThread().getName() + ": " + throwable.getMessage());
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(List.of("EmojiCompatInitializer: EmojiCompat font provider not available on this device."), calls);
    }

    @Test
    public void menuCallbacksReachTheWindowAndTabSelectionsReachJs() {
        Window window = Robolectric.buildActivity(Activity.class).setup().get().getWindow();
        Window.Callback callback = mock(Window.Callback.class);
        window.setCallback(callback);
        MenuBuilder menu = mock(MenuBuilder.class);
        // The presenter wraps the activity window. Opening a submenu returns true and reaches the
        // window callback, and closing reports the panel closed, both under id 108.
        UuidUtils presenter = new UuidUtils(6, new CancellableTask(window));
        assertTrue(presenter.openSubMenu(menu));
        presenter.closeMenu(menu, true);
        verify(callback).onMenuOpened(108, menu);
        verify(callback).onPanelClosed(108, menu);

        List<Event> events = new ArrayList<>();
        TabsEventEmitter emitter = new TabsEventEmitter((com.facebook.react.uimanager.events.EventDispatcher) events::add, new ReactContext(app), 42);
        NavigationHolder bar = new NavigationHolder();
        // The container holds two tabs, and the second has no key.
        bar.selector = new SelectorWrapper(new TabsContainerView(Arrays.asList(new TabItem(new TabDescriptor("home")), new TabItem(new TabDescriptor(null))), emitter));
        UuidUtils listener = new UuidUtils(7, bar);
        // Ids 0, 1 and 5 each emit one selection event under view tag 42 and return false; the
        // keyless tab and the out-of-range id 5 both report the key undefined.
        for (int id : new int[] {0, 1, 5}) {
            MenuItem item = mock(MenuItem.class);
            when(item.getItemId()).thenReturn(id);
            assertFalse(listener.onMenuItemSelected(null, item));
        }
        assertEquals(3, events.size());
        assertEquals(42, events.get(0).getViewTag());
        assertEquals("home", ((TabSelectedEvent) events.get(0)).tabKey);
        assertEquals("undefined", ((TabSelectedEvent) events.get(1)).tabKey);
        assertEquals("undefined", ((TabSelectedEvent) events.get(2)).tabKey);
    }

    @Test
    public void browserLookupPrefersTheDefaultHandlerWithACustomTabsService() throws ActivityMissingException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        // b.one is registered twice for the https view intent, and the lookup lists each package
        // once, in first-seen order.
        for (String name : new String[] {"b.one", "b.two", "b.one"}) {
            packages.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://expo.dev")), activityInfo(name));
        }
        UuidUtils browsers = new UuidUtils(new AppContext(activity));
        assertEquals(List.of("b.one", "b.two"), browsers.findBrowserPackages());
        // With no package offering the custom tabs service, the lookup gives null.
        assertNull(browsers.resolveCustomTabsPackage(null));

        // b.two becomes the handler for the plain http view intent; once both packages offer the
        // service, b.two wins over b.one even though b.one comes first in the list.
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), activityInfo("b.two"));
        for (String name : new String[] {"b.one", "b.two"}) {
            ResolveInfo service = new ResolveInfo();
            service.serviceInfo = new ServiceInfo();
            service.serviceInfo.packageName = name;
            packages.addResolveInfoForIntent(new Intent("android.support.customtabs.action.CustomTabsService").setPackage(name), service);
        }
        assertEquals("b.two", browsers.resolveCustomTabsPackage(null));
    }

    private static ResolveInfo activityInfo(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        return info;
    }

    @Test
    public void cookieJarReadsCookieHeadersAndSavesOneSetCookieEntry() {
        // Only the cookie header is read. The $Version attribute is dropped, b with no = gets an
        // empty value, and the quotes around x are removed; z=9 under Other never shows up.
        Map<String, List<String>> headers = Map.of("cookie", List.of("a=1; $Version=1; b, c=\"x\""), "Other", List.of("z=9"));
        UuidUtils jar = new UuidUtils(new CookieHandler() {
            @Override public Map<String, List<String>> get(URI uri, Map<String, List<String>> request) { return headers; }
            @Override public void put(URI uri, Map<String, List<String>> response) { calls.add(uri + " " + response); }
        });
        // The host is given with a capital E, and the cookies come back with the lowercased domain
        // example.com.
        WebUrl url = new WebUrl(HttpUrl.get("https://Example.com/p"));
        List<CookieEntry> cookies = jar.loadForRequest(url);
        List<String> read = new ArrayList<>();
        for (CookieEntry cookie : cookies) {
            read.add(cookie.name + "=" + cookie.value + "@" + cookie.domain);
        }
        assertEquals(List.of("a=1@example.com", "b=@example.com", "c=x@example.com"), read);
        // Saving sends the lowercased URL and a single Set-Cookie entry that lists every cookie
        // with domain .example.com and path /.
        jar.saveFromResponse(url, cookies);
        assertEquals(List.of("https://example.com/p {Set-Cookie=[a=1; domain=.example.com; path=/, b=; domain=.example.com; path=/, c=x; domain=.example.com; path=/]}"), calls);

        UuidUtils failing = new UuidUtils(new CookieHandler() {
            @Override public Map<String, List<String>> get(URI uri, Map<String, List<String>> request) throws IOException { throw new IOException("down"); }
            @Override public void put(URI uri, Map<String, List<String>> response) throws IOException { throw new IOException("down"); }
        });
        // When the handler throws, loading gives the shared empty NoItemsList and saving returns
        // without throwing.
        assertSame(NoItemsList.INSTANCE, failing.loadForRequest(url));
        failing.saveFromResponse(url, cookies);
    }

    @Test
    public void descriptorCopyLockAndRegistryRoles() {
        DescriptorSet descriptor = mock(DescriptorSet.class);
        // withKind(2) and asEmpty hand back the same copy, buildWrapper returns the wrapped
        // descriptor itself, and kind 0 fails with NullPointerException.
        UuidUtils copy = new UuidUtils(20, descriptor);
        assertSame(copy, copy.withKind(2).asEmpty());
        assertSame(descriptor, copy.buildWrapper());
        assertThrows(NullPointerException.class, () -> copy.withKind(0));

        ReentrantLock lock = new ReentrantLock();
        // lock and unlock go straight to the wrapped ReentrantLock, so the test thread holds it
        // between the two calls.
        UuidUtils locked = new UuidUtils(24, lock);
        locked.lock();
        assertTrue(lock.isHeldByCurrentThread());
        locked.unlock();
        assertFalse(lock.isLocked());

        LazyRegistry registry = new LazyRegistry(new DispatcherName("test"), () -> Map.of("k", 1));
        // toString is the registry's own text followed by its keys in brackets.
        assertEquals(registry + ": [k]", new UuidUtils(22, registry).toString());
    }

    @Test
    public void threadFactoriesNameTheirThreadsAndSetPriorities() throws InterruptedException {
        // Records each thread's name and its Android thread priority, read from inside that
        // thread.
        Runnable record = () -> calls.add(Thread.currentThread().getName() + "@" + Process.getThreadPriority(Process.myTid()));
        // The factory built with 0 keeps the bare name gms at priority 0; the one built with 1
        // numbers its threads from 1, as io-1 and io-2, and runs them at priority 10.
        Thread fixed = new NamedThreadFactory("gms", 0).newThread(record);
        NamedThreadFactory counting = new NamedThreadFactory("io", 1);
        Thread first = counting.newThread(record);
        Thread second = counting.newThread(record);
        // Each thread is started and joined before the next one starts, so calls holds their
        // records in creation order.
        for (Thread thread : new Thread[] {fixed, first, second}) {
            thread.start();
            thread.join();
        }
        assertEquals(List.of("gms@0", "io-1@10", "io-2@10"), calls);
    }
}
