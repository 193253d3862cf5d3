/*
 * Tests the roles of TaggedWrapper. The constructor arguments pick the job under test: querying
 * video thumbnails, transcoding bitmaps, rewinding buffers, wrapping ContentInfo, menu presenter
 * and panel callbacks, picking a picture decoder by format, memory cache lookups, building cache
 * keys, writing structured header dictionaries, passing on profile install results, completion
 * listeners, class header visiting, routing fragment results, and small helpers. Each test wires
 * the collaborators by hand, calls TaggedWrapper and checks return values or the collaborators'
 * state. Native graphics mode gives real bitmap encoding and decoding, which the decoder and cache
 * tests rely on. The calls list records callback order.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ContentInfo;
import android.view.Window;

import androidx.fragment.app.m;
import androidx.profileinstaller.ProfileInstallReceiver;

import expo.modules.kotlin.exception.CodedException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaggedWrapperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Records callbacks in order. JUnit 4 makes a new instance for each test method, so the list
     * starts empty in every test.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Stub provider that saves the last query as a single string and returns an empty cursor with
     * the requested columns. query is static so the test can read it after the resolver call.
     */
    public static class Thumbnails extends ContentProvider {
        static String query;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            query = uri + " " + Arrays.toString(projection) + " " + selection + " " + Arrays.toString(args);
            return new MatrixCursor(projection);
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void contentRoles() {
        Robolectric.buildContentProvider(Thumbnails.class).create("media");
        assertEquals(0, new TaggedWrapper(0, context.getContentResolver()).queryThumbnail(Uri.parse("content://media/external/video/media/42")).getCount());
        // A video URI with id 42 is queried against the thumbnails table for _data, with kind = 1
        // and the id as the only selection argument.
        assertEquals("content://media/external/video/thumbnails [_data] kind = 1 AND video_id = ? [42]", Thumbnails.query);

        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        TaggedWrapper transcoder = new TaggedWrapper(0, context.getResources());
        // The bitmap is wrapped, not copied, in a BitmapDrawable built from the resources. A null
        // resource gives null.
        ReleasableResource drawable = transcoder.transcode(new BitmapResource(bitmap), OPTIONS);
        assertSame(bitmap, ((BitmapDrawable) drawable.get()).getBitmap());
        assertNull(transcoder.transcode(null, OPTIONS));

        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.position(3);
        // rewindBuffer returns the buffer with its position moved from 3 back to 0.
        assertEquals(0, ((ByteBuffer) new TaggedWrapper(0, buffer).rewindBuffer()).position());

        ClipData clip = ClipData.newPlainText("label", "text");
        ContentInfo info = new ContentInfo.Builder(clip, ContentInfo.SOURCE_CLIPBOARD).setFlags(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT).build();
        TaggedWrapper view = new TaggedWrapper(info);
        assertSame(clip, view.getClip());
        assertEquals(ContentInfo.SOURCE_CLIPBOARD, view.getSource2());
        assertEquals(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT, view.getFlags());
        // toString wraps the platform object's own string in ContentInfoCompat{...}.
        assertEquals("ContentInfoCompat{" + info + "}", view.toString());
    }

    /**
     * Proxy callback that logs each method name with its first argument. Boolean methods return
     * false and all others return null.
     */
    private Window.Callback recordingCallback() {
        return (Window.Callback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Window.Callback.class}, (proxy, method, args) -> {
            calls.add(method.getName() + " " + (args == null ? "" : args[0]));
            return method.getReturnType() == boolean.class ? false : null;
        });
    }

    @Test
    public void menuCallbacks() {
        MenuBuilder root = new MenuBuilder(context);
        SubMenuModel sub = (SubMenuModel) root.addSubMenu(0, 42, 0, "More");
        MenuPresenter presenter = new MenuPresenter();
        presenter.menu = root;
        presenter.callback = new MenuPresenterCallback() {
            @Override public boolean openSubMenu(MenuBuilder menu) { calls.add("open " + (menu == sub)); return true; }
            @Override public void closeMenu(MenuBuilder menu, boolean all) { calls.add("close " + (menu == sub) + " " + all); }
        };
        // Kind 2 forwards only submenus to the presenter's callback, so the root menu gives false.
        // Opening stores the submenu's item id, 42.
        TaggedWrapper presenterCallback = new TaggedWrapper(2, presenter);
        assertFalse(presenterCallback.openSubMenu(root));
        assertTrue(presenterCallback.openSubMenu(sub));
        assertEquals(42, presenter.openSubMenuId);
        // The all flag is passed through unchanged to closeMenu.
        presenterCallback.closeMenu(sub, true);

        Window window = Robolectric.buildActivity(Activity.class).setup().get().getWindow();
        window.setCallback(recordingCallback());
        CancellableTask delegate = new CancellableTask(window);
        // Kind 0 with the delegate acts as its panel menu callback.
        TaggedWrapper panelCallback = new TaggedWrapper(0, delegate);
        // Of the three opens before the close, only one reaches the window callback, logging
        // onMenuOpened 108.
        assertTrue(panelCallback.openSubMenu(root));
        delegate.hasActionBar = true;
        assertTrue(panelCallback.openSubMenu(sub));
        assertTrue(panelCallback.openSubMenu(root));
        ViewState panel = delegate.getPanelState(0);
        panel.menu = root;
        panel.visible = true;
        // Closing with the submenu closes the panel whose menu is root. The window hears
        // onPanelClosed 0 and the panel is marked hidden.
        panelCallback.closeMenu(sub, false);
        assertFalse(panel.visible);
        delegate.destroyed = true;
        // After destroy, opening still returns true but logs nothing more.
        assertTrue(panelCallback.openSubMenu(root));
        assertEquals(Arrays.asList("open true", "close true true", "onMenuOpened 108", "onPanelClosed 0"), calls);
    }

    private static final DecodeOptions OPTIONS = new DecodeOptions(Bitmap.Config.ARGB_8888);

    /**
     * Decodes the whole array at full quality.
     */
    private static DecodedImage decode(ImageDecoderSet decoders, byte[] bytes) {
        return new TaggedWrapper(0, decoders).decode(new EncodedPicture(bytes), bytes.length, ImageQuality.FULL, OPTIONS);
    }

    @Test
    public void pictureDecoderPicksTheDecoderOfTheFormat() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        PictureDecoder animated = (picture, length, quality, options) -> null;
        // Only the static decoder and an animated decoder that always returns null are given. The
        // other slots are null.
        ImageDecoderSet decoders = new ImageDecoderSet(new BitmapConfigDecoder(null, null, null, 1), null, animated, null);

        StaticBitmapImage jpeg = (StaticBitmapImage) decode(decoders, bytes.toByteArray());
        assertEquals(false, jpeg.extras.get("is_rounded"));
        assertFalse(jpeg.bitmap.isRecycled());
        // Closing the image recycles its bitmap.
        jpeg.close();
        assertTrue(jpeg.bitmap.isRecycled());

        bytes.reset();
        Bitmap.createBitmap(5, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        assertEquals(4, decode(decoders, bytes.toByteArray()).getHeight());

        byte[] webp = new byte[30];
        System.arraycopy("RIFF\0\0\0\0WEBPVP8X".getBytes(), 0, webp, 0, 16);
        webp[20] = 0x02;
        // Both of these inputs decode to null rather than throwing.
        assertNull(decode(decoders, webp));
        assertNull(decode(decoders, new byte[] {3, 0, 8, 0, 1}));
        // A GIF header with zero width and height is refused with DecodeFailure.
        assertEquals("image width or height is incorrect", assertThrows(DecodeFailure.class, () -> decode(decoders, "GIF89a\0\0\0".getBytes())).getMessage());
        assertEquals("unknown image format", assertThrows(DecodeFailure.class, () -> decode(decoders, new byte[] {1, 2, 3})).getMessage());
    }

    /**
     * A square bitmap of the given side, flagged shareable or not, with is_sampled set in its
     * extras.
     */
    private static CacheValue value(int side, boolean shareable, boolean sampled) {
        return new CacheValue(new DecodedImage(Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888), shareable), Collections.singletonMap("coil#is_sampled", sampled));
    }

    /**
     * The cache goes in as the FetchListener's lazy memory cache, so getCacheValue reads from it.
     */
    private static TaggedWrapper service(MemoryCacheImpl cache) {
        return new TaggedWrapper(new FetchListener(new ArrayList(), null, new ArrayList(), LazyKt.lazyOf(cache)), null);
    }

    /**
     * The one policy fills all three cache slots. keyExtras may be null, as in the service
     * function.
     */
    private static RequestSpec request(CacheMode policy, PrecisionMode precision, Map<String, String> keyExtras, Map<Object, Object> extras) {
        return new RequestSpec(null, null, precision, null, policy, policy, policy, new RequestSpec.Defaults(new OptionBag(new HashMap<>())), new OptionBag(extras), keyExtras);
    }

    private static boolean hit(TaggedWrapper service, PrecisionMode precision, CacheKey key, ListContext size, ScaleMode scale) {
        return service.getCacheValue(request(CacheMode.ENABLED, precision, Collections.emptyMap(), Collections.emptyMap()), key, size, scale) != null;
    }

    @Test
    public void memoryCacheLookupChecksSizeAndSharing() {
        // The limit is 1 << 20 bytes, 1 MiB, enough for every bitmap here.
        MemoryCacheImpl cache = new MemoryCacheImpl(1 << 20);
        TaggedWrapper service = service(cache);
        CacheKey key = new CacheKey("a", Collections.emptyMap());
        PrecisionMode exact = PrecisionMode.EXACT;

        // An image that isn't sampled hits at any size. With caching disabled, the lookup returns
        // null.
        cache.strongCache.put(key, value(100, true, false));
        assertTrue(hit(service, exact, key, ListContext.ORIGINAL, ScaleMode.FILL));
        assertNull(service.getCacheValue(request(CacheMode.DISABLED, exact, Collections.emptyMap(), Collections.emptyMap()), key, ListContext.ORIGINAL, ScaleMode.FILL));
        cache.strongCache.put(key, value(100, true, true));
        // For a sampled 100 by 100 image, the expected outcomes by size, precision and scale mode
        // are: exact 50 by 50 misses, inexact 50 by 50 hits, exact 100 by 40 hits with FILL and
        // misses with FIT.
        assertFalse(hit(service, exact, key, new ListContext(50, 50), ScaleMode.FILL));
        assertTrue(hit(service, PrecisionMode.INEXACT, key, new ListContext(50, 50), ScaleMode.FIT));
        assertTrue(hit(service, exact, key, new ListContext(100, 40), ScaleMode.FILL));
        assertFalse(hit(service, exact, key, new ListContext(100, 40), ScaleMode.FIT));

        // A size stored in the key's extras pins the image to that size. Only a 50 by 50 request
        // hits, not 60 by 60.
        CacheKey sized = new CacheKey("a", Collections.singletonMap("coil#size", new ListContext(50, 50).toString()));
        cache.strongCache.put(sized, value(100, true, true));
        assertFalse(hit(service, exact, sized, new ListContext(60, 60), ScaleMode.FILL));
        assertTrue(hit(service, exact, sized, new ListContext(50, 50), ScaleMode.FILL));
        // A value that isn't shareable is still returned, and the lookup removes it from the
        // strong cache.
        cache.strongCache.put(key, value(100, false, false));
        assertTrue(hit(service, exact, key, ListContext.ORIGINAL, ScaleMode.FILL));
        assertNull(cache.strongCache.get(key));

        // A 10 by 10 bitmap needs 400 bytes, far over the 1-byte limit, yet a later lookup still
        // returns the same image.
        MemoryCacheImpl tiny = new MemoryCacheImpl(1);
        CacheValue evicted = value(10, true, false);
        tiny.strongCache.put(key, evicted);
        assertSame(evicted.image, service(tiny).getCacheValue(new RequestSpec(), key, ListContext.ORIGINAL, ScaleMode.FILL).image);
    }

    @Test
    public void cacheKeysByKeyerOfTheData() throws Exception {
        TypeToken uri = new TypeToken(ParsedUri.class);
        // Three keyers, all for ParsedUri. The results below show a different key rule for each
        // URI form.
        List keyers = Arrays.asList(new Pair<>(new Keyer(0), uri), new Pair<>(new Keyer(1), uri), new Pair<>(new Keyer(2), uri));
        TaggedWrapper service = new TaggedWrapper(new FetchListener(new ArrayList(), null, keyers, LazyKt.lazyOf(null)), null);
        RequestSpec request = new RequestSpec();
        ImageRequest options = new ImageRequest(context, new ListContext(20, 10), null, null, null, null, null, null, null, new OptionBag(new HashMap<>()));
        File file = File.createTempFile("image", ".png");

        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // A resource URI key gets a colon plus the current night-mode bits.
        assertEquals("android.resource://pkg/drawable/x:" + night, service.newCacheKey(request, new ParsedUri("android.resource://pkg/drawable/x"), options, null).key);
        // A file path key gets a dash plus the file's last-modified time. Turning the timestamp
        // option off below drops that suffix.
        assertEquals(file.getPath() + "-" + file.lastModified(), service.newCacheKey(request, new ParsedUri(file.getPath()), options, null).key);
        assertEquals("file:///android_asset/a.png", service.newCacheKey(request, new ParsedUri("file:///android_asset/a.png"), options, null).key);
        options.extras.entries.put(OptionKeys.INCLUDE_FILE_TIMESTAMP, false);
        assertEquals(file.getPath(), service.newCacheKey(request, new ParsedUri(file.getPath()), options, null).key);
        // An Integer has no keyer, so there is no key.
        assertNull(service.newCacheKey(request, 7, options, null));

        Map<Object, Object> extras = new HashMap<>();
        extras.put(OptionKeys.transformations, Collections.singletonList("round"));
        RequestSpec transformed = request(CacheMode.ENABLED, PrecisionMode.EXACT, Collections.singletonMap("k", "v"), extras);
        // With a transformation present, the requested size is added to the key extras after the
        // request's own extras.
        assertEquals("{k=v, coil#size=Size(width=20, height=10)}", service.newCacheKey(transformed, new ParsedUri("https://x/y"), options, null).extras.toString());
    }

    @Test
    public void structuredHeaderDictionary() {
        Map<String, Object> members = new LinkedHashMap<>();
        members.put("a", new ParamNode(true, new ParamNode.Params().put("q", 1)));
        members.put("b", new ParamNode("x\"y", new ParamNode.Params().put("v", true)));
        TaggedWrapper dictionary = new TaggedWrapper(members);
        // A true item is written as its key alone. The quote inside the string is escaped, and a
        // true parameter is written as its name alone.
        assertEquals("a;q=1, b=\"x\\\"y\";v", dictionary.appendTo(new StringBuilder()).toString());
        assertThrows(IllegalArgumentException.class, () -> new TaggedWrapper(Collections.singletonMap("Key", null)));
    }

    public static class Receiver extends ProfileInstallReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The wrapper sets 7 as the receiver's result code. The IOException doesn't change
            // that code.
            new TaggedWrapper(0, this).onResultReceived(7, new IOException("disk"));
        }
    }

    @Test
    public void profileInstallResultBecomesTheBroadcastResult() {
        // The receiver is exported so the ordered broadcast below can reach it.
        context.registerReceiver(new Receiver(), new IntentFilter("install"), Context.RECEIVER_EXPORTED);
        int[] code = new int[1];
        // The final receiver reads the result code left by the ordered chain.
        context.sendOrderedBroadcast(new Intent("install"), null, new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) { code[0] = getResultCode(); }
        }, null, 0, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, code[0]);
    }

    @Test
    public void completionListenersResumeOrPost() {
        List<Object> results = new ArrayList<>();
        Continuation<Object> continuation = new Continuation<Object>() {
            @Override public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
            // A Failure is unwrapped to its exception, so the assertions can compare exceptions
            // directly.
            @Override public void resumeWith(Object result) { results.add(result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : result); }
        };
        // Kind 17 resumes the continuation: success gives Unit. A CodedException is passed as is,
        // a CodedFailure is converted keeping its code and message, and any other exception
        // becomes ERR_UNEXPECTED.
        TaggedWrapper resumer = new TaggedWrapper(17, continuation);
        resumer.onSuccess();
        CodedException coded = new CodedException("E", "m", null);
        resumer.onFailure(coded);
        resumer.onFailure(new CodedFailure("ERR_X", "bad", null));
        resumer.onFailure(new IllegalStateException("boom"));
        assertSame(kotlin.Unit.INSTANCE, results.get(0));
        assertSame(coded, results.get(1));
        assertEquals("ERR_X bad", ((CodedException) results.get(2)).getCode() + " " + ((Throwable) results.get(2)).getMessage());
        assertEquals("ERR_UNEXPECTED", ((CodedException) results.get(3)).getCode());

        Exception failure = new Exception("late");
        // The MainHandler posts both outcomes to the main looper. Nothing runs until the looper is
        // drained.
        TaggedWrapper poster = new TaggedWrapper(0, new MainHandler(new CompletionListener() {
            @Override public void onSuccess() { calls.add("success"); }
            @Override public void onFailure(Exception e) { calls.add("failure " + (e == failure)); }
        }));
        poster.onSuccess();
        poster.onFailure(failure);
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("success", "failure true"), calls);
    }

    private static SimpleName name(String name) {
        return new SimpleName(name, false);
    }

    @Test
    public void classHeaderVisitorFillsTheReader() {
        ClassHeaderReader reader = new ClassHeaderReader();
        TaggedWrapper visitor = new TaggedWrapper(0, reader);
        visitor.visit(name("version"), new int[] {1, 4});
        // The String version doesn't replace the int array set just before.
        visitor.visit(name("version"), "1.4");
        // A non-string multifileClassName is ignored and the field stays null.
        visitor.visit(name("multifileClassName"), 3);
        // The array visitor keeps only strings, so 5 is dropped. visitEnd stores the collected
        // names in reader.data.
        AnnotationArrayVisitor data = visitor.registerMethodVisitor(name("filePartClassNames"));
        data.visit("A");
        data.visit(5);
        data.visitEnd();
        AnnotationArrayVisitor strings = visitor.registerMethodVisitor(name("strings"));
        strings.visit("s");
        strings.visitEnd();
        assertArrayEquals(new int[] {1, 4}, reader.metadataVersion);
        assertNull(reader.multifileClassName);
        assertArrayEquals(new String[] {"A"}, reader.data);
        assertArrayEquals(new String[] {"s"}, reader.strings);
        // No array visitor is given for d1.
        assertNull(visitor.registerMethodVisitor(name("d1")));
    }

    @Test
    public void fragmentResultGoesToTheFragmentThatStartedIt() {
        androidx.fragment.app.v manager = new androidx.fragment.app.v(null, null);
        manager.c.active.put("f1", new m() {
            @Override public void onActivityResult(int request, int result, Intent data) { calls.add(request + " " + result + " " + data.getAction()); }
        });
        // Records are queued in ad. The first names a fragment that isn't active.
        manager.ad.add(new LaunchedFragmentRecord("gone", 1));
        manager.ad.add(new LaunchedFragmentRecord("f1", 7));
        TaggedWrapper callback = new TaggedWrapper(0, manager);
        // Three deliveries produce a single call to f1, with its request code 7. The inactive
        // record and the emptied queue produce nothing.
        for (int i = 0; i < 3; i++) {
            callback.onActivityResult(new ActivityResultData(Activity.RESULT_OK, new Intent("picked")));
        }
        assertEquals(Collections.singletonList("7 -1 picked"), calls);
    }

    @Test
    public void smallRoles() throws Exception {
        PendingResult future = new PendingResult();
        TaggedWrapper completer = new TaggedWrapper(0, future);
        Exception first = new Exception("first");
        completer.setFailure(first);
        // Only the first failure counts. The second is ignored and the future fails with first.
        completer.setFailure(new Exception("second"));
        assertSame(first, assertThrows(ExecutionException.class, future::get).getCause());

        SubscriptionHub hub = new SubscriptionHub();
        Subscriber a = new Subscriber() { };
        Subscriber b = new Subscriber() { };
        TaggedWrapper tracker = new TaggedWrapper(0, hub);
        tracker.setTracked(a, true);
        tracker.setTracked(b, true);
        // Tracking a subscriber twice adds it once, and untracking removes it.
        tracker.setTracked(a, true);
        tracker.setTracked(a, false);
        assertEquals(Collections.singletonList(b), new ArrayList<>(hub.active));

        StringBuilder text = new StringBuilder("a-b_c");
        // Every occurrence of each listed character is replaced in place.
        TaggedWrapper.replaceChars(text, new char[] {'-', '_'}, ' ');
        assertEquals("a b c", text.toString());
        assertEquals(3, TaggedWrapper.encodeDateStyle(DateStyle.SHORT));
        // DateStyleOption.NONE can't be encoded and throws with code 4.
        assertEquals(4, assertThrows(StyleFormatException.class, () -> TaggedWrapper.encodeDateStyleAlt(DateStyleOption.NONE)).code);
    }
}
