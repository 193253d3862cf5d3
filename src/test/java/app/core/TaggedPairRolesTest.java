/*
 * Tests the roles of TaggedPair. Each test builds it with different constructor arguments and
 * checks one job: loading annotation metadata, converting argument values, handing intents to the
 * messaging service, holding a file lock, building image request options, pooling bitmaps and
 * collecting disk entries, wrapping action modes and progress drawables, reading calendar styles,
 * delivering font results, parsing constraint sets, filling notification content, decoding Base64
 * and checking the base APK. Results are read back from return values or from the primary and
 * secondary fields. The shared events list records callback order, and Robolectric supplies the
 * application context and the main looper.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.Mockito.mock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.SparseArray;
import android.util.Xml;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.google.android.gms.tasks.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.AdditionalAnswers;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TaggedPairRolesTest {
    /**
     * The Robolectric application, used where a test needs the files or cache directory,
     * resources, or a record of started services.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Records callbacks in the order they arrive. JUnit 4 makes a new instance for each test
     * method, so the list starts empty in every test.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Sets only type and intValue. Callers set classId, enumValueId, flags or arrayElements
     * themselves when a case needs them.
     */
    private static ValueProto value(ValueType type, long intValue) {
        ValueProto value = new ValueProto();
        value.type = type;
        value.intValue = intValue;
        return value;
    }

    @Test
    public void loadsClassAnnotationsFromMetadata() {
        // String table: 0 kotlin/Metadata, 1 k, 2 mv, 3 zz, 4 a missing class.
        NameResolver names = new NameResolver(Arrays.asList("kotlin/Metadata", "k", "mv", "zz", "com/example/Missing"));
        // The same protocol goes to the loader and, below, supplies the extension key that
        // classProto stores its annotations under, so the loader finds them.
        ExtensionProtocol protocol = new ExtensionProtocol();
        Module module = new Module(new BaseDispatcher());
        TaggedPair loader = new TaggedPair(module, new NotFoundClasses(), protocol);
        // mv is given as an ARRAY of two INT values and is expected back as a typed array that
        // prints [1, 9].
        ValueProto versions = value(ValueType.ARRAY, 0);
        versions.arrayElements = Arrays.asList(value(ValueType.INT, 1), value(ValueType.INT, 9));
        // One STRING value reused twice: as the argument named zz and as a second k.
        ValueProto wrongType = value(ValueType.STRING, 0);
        // Argument names are indexes into the string table. The four arguments reduce to two
        // entries, k and mv.
        AnnotationProto metadata = new AnnotationProto(0, Arrays.asList(new ArgumentProto(1, value(ValueType.INT, 1)),
                new ArgumentProto(2, versions), new ArgumentProto(3, wrongType), new ArgumentProto(1, wrongType)));
        // Class index 4 names a class that can't be resolved. The loader still returns a
        // descriptor with that name and no arguments.
        AnnotationProto missing = new AnnotationProto(4, Arrays.asList(new ArgumentProto(1, value(ValueType.INT, 1))));
        ExtendableMessage classProto = new ExtendableMessage();
        classProto.extensions.put(protocol.classAnnotation, Arrays.asList(metadata, missing));

        List<AnnotationDescriptor> annotations = loader.loadClassAnnotations(new ClassContainer(classProto, names));

        AnnotationDescriptor first = annotations.get(0);
        assertEquals("kotlin.Metadata", first.getFqName().fqName);
        Map arguments = first.allValueArguments;
        // zz names no parameter of kotlin.Metadata, so it is dropped; a repeated name keeps the last value.
        assertEquals(2, arguments.size());
        assertEquals("[1, 9]", ((TypedArrayValue) arguments.get(NameUtils.escape("mv"))).value.toString());
        // The kept k holds a STRING where the Metadata parameter k is an Int, so the loader turns
        // it into an ErrorValue instead of a constant.
        assertTrue(arguments.get(NameUtils.escape("k")) instanceof ErrorValue);
        assertEquals("com.example.Missing", annotations.get(1).getFqName().fqName);
        assertTrue(annotations.get(1).allValueArguments.isEmpty());
        // An empty FunctionProto with kind 1 gives an empty list rather than an error.
        assertTrue(loader.loadMemberAnnotations(new Ignored(names), new FunctionProto(), 1).isEmpty());
        try {
            // A ProtoContainer with kind 1 is refused with IllegalStateException.
            loader.loadMemberAnnotations(new Ignored(names), new ProtoContainer(), 1);
            fail("a property proto with the FUNCTION kind");
        } catch (IllegalStateException expected) {
        }
        try {
            loader.loadMemberAnnotations(new Ignored(names), new ProtoContainer(), 0);
            fail("kind 0 stands for null");
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void convertsArgumentValuesByType() {
        // No extension protocol is passed, because this test uses only value conversion.
        TaggedPair values = new TaggedPair(new Module(new BaseDispatcher()), new NotFoundClasses());
        NameResolver names = new NameResolver(Arrays.asList("text", "kotlin/DeprecationLevel", "HIDDEN"));
        ValueProto unsigned = value(ValueType.BYTE, 255);
        // Flags 1 marks the BYTE value as unsigned, so its type prints as kotlin.UByte. getType
        // accepts null here.
        unsigned.flags = 1;
        assertEquals("kotlin.UByte", values.createAnnotationArgument(null, unsigned, names).getType(null).toString());
        ValueProto string = value(ValueType.STRING, 0);
        // For STRING, intValue 0 is looked up in the table, giving text, which prints in quotes.
        assertEquals("\"text\"", values.createAnnotationArgument(null, string, names).toString());
        ValueProto entry = value(ValueType.ENUM, 0);
        // ENUM takes its class from string 1 and its entry name from enumValueId 2. The printed
        // form uses the short class name.
        entry.classId = 1;
        entry.enumValueId = 2;
        assertEquals("DeprecationLevel.HIDDEN", values.createAnnotationArgument(null, entry, names).toString());
        // A BOOLEAN with intValue 1 becomes Boolean.TRUE.
        assertEquals(Boolean.TRUE, values.createAnnotationArgument(null, value(ValueType.BOOLEAN, 1), names).value);
        try {
            // A bare ValueProto has a null type, and conversion throws IllegalStateException.
            values.createAnnotationArgument(null, new ValueProto(), names);
            fail("a value without a type");
        } catch (IllegalStateException expected) {
        }
        // Kind 24 caches one value per class, made by the factory on first request.
        TaggedPair cache = new TaggedPair(key -> new Object());
        assertSame(cache.getOrPutCached(String.class), cache.getOrPutCached(String.class));
        // Kind 22's lazy value gives its list.
        List classes = Arrays.asList(String.class);
        assertSame(classes, ((CachePool) new TaggedPair(classes).secondary).getValue());
    }

    @Test
    public void messageIntentsReachTheMessagingService() throws Exception {
        // The Base64 payload sits under gcm.rawData64, and the foreground flag makes the call
        // start the service rather than bind to it.
        Intent foreground = new Intent().putExtra("gcm.rawData64", "AQID").addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        // handleMessageIntent decodes the extra in place: the assertions expect bytes 1, 2, 3
        // under rawData and the old key gone.
        Task started = new TaggedPair(context, 0).handleMessageIntent(foreground);
        assertArrayEquals(new byte[]{1, 2, 3}, foreground.getByteArrayExtra("rawData"));
        assertFalse(foreground.hasExtra("gcm.rawData64"));
        assertEquals(-1, started.getResult());
        Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.google.firebase.MESSAGING_EVENT", service.getAction());
        // The very same intent object, not a copy, is the newest entry in the shared starter's
        // queue.
        assertSame(foreground, MessagingServiceStarter.getInstance().messagingEvents.peekLast());
        // A background intent goes through the binding instead of a start; a new process has no binding yet.
        TaggedPair.helperInstance = null;
        Task bound = new TaggedPair(context, 0).handleMessageIntent(new Intent());
        // The bound path finishes on the main looper, so the looper is drained before the result
        // is read.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(-1, bound.getResult());
        // Once the task has completed, no service connection is left bound.
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void fidLockIsHeldUntilReleased() throws Exception {
        // Creates generatefid.lock in the files directory and keeps the FileLock in secondary
        // until releaseLock.
        TaggedPair lock = TaggedPair.acquireFidLock(context);
        assertTrue(new File(context.getFilesDir(), "generatefid.lock").exists());
        assertTrue(((java.nio.channels.FileLock) lock.secondary).isValid());
        // Releasing invalidates the same FileLock object.
        lock.releaseLock();
        assertFalse(((java.nio.channels.FileLock) lock.secondary).isValid());
    }

    @Test
    public void requestOptionsFallBackToWhatCanBeDecoded() {
        // The request's own options ask for HARDWARE and allow RGB_565 conversion. The defaults
        // below forbid hardware.
        Map own = new HashMap();
        own.put(OptionKeys.bitmapConfig, Bitmap.Config.HARDWARE);
        own.put(OptionKeys.conversionAllowed, true);
        Map defaults = new HashMap();
        defaults.put(OptionKeys.hardwareAllowed, false);
        // Memory and disk caching are on and the third policy is off. That third policy is the one
        // expected back as networkCachePolicy.
        RequestSpec spec = new RequestSpec(context, ScaleMode.FIT, PrecisionMode.EXACT, null, CacheMode.ENABLED, CacheMode.ENABLED,
                CacheMode.DISABLED, new RequestSpec.Defaults(new OptionBag(defaults)), new OptionBag(own), null);
        // A null FetchListener is enough, because only option building runs.
        TaggedPair service = new TaggedPair((FetchListener) null);
        ListContext size = new ListContext(200, 200);
        // The loader's defaults forbid hardware, so the config falls back; RGB_565 conversion stays allowed.
        ImageRequest options = service.createImageRequest(spec, size);
        assertEquals(Bitmap.Config.ARGB_8888, NameUtils.getExtra(options, OptionKeys.bitmapConfig));
        assertEquals(true, NameUtils.getExtra(options, OptionKeys.conversionAllowed));
        assertEquals(CacheMode.DISABLED, options.networkCachePolicy);
        // Allowing hardware in the request's own options overrides the default, so HARDWARE is
        // kept.
        own.put(OptionKeys.hardwareAllowed, true);
        ImageRequest hardware = service.createImageRequest(spec, size);
        assertEquals(Bitmap.Config.HARDWARE, NameUtils.getExtra(hardware, OptionKeys.bitmapConfig));
        // When the config needs no change, withBitmapConfig returns the same request object.
        assertSame(hardware, service.withBitmapConfig(hardware));
        // The worker-thread check downgrades a hardware config that the gate refuses.
        service.secondary = new FixedHardwareGate(false);
        assertEquals(Bitmap.Config.ARGB_8888, NameUtils.getExtra(service.withBitmapConfig(hardware), OptionKeys.bitmapConfig));
        // Transformations can't draw into hardware bitmaps nor keep RGB_565.
        own.put(OptionKeys.transformations, Arrays.asList("crop"));
        // A fresh service is built because own now also holds a transformation.
        ImageRequest transformed = new TaggedPair((FetchListener) null).createImageRequest(spec, size);
        assertEquals(Bitmap.Config.ARGB_8888, NameUtils.getExtra(transformed, OptionKeys.bitmapConfig));
        assertEquals(false, NameUtils.getExtra(transformed, OptionKeys.conversionAllowed));
    }

    @Test
    public void bitmapPoolAndDiskEntries() throws IOException {
        // Kind 17 keeps a SizeBucketMap in secondary. Bitmaps are released into it under a size
        // key and taken out by that key.
        TaggedPair pool = new TaggedPair(17);
        SizeBucketMap buckets = (SizeBucketMap) pool.secondary;
        Bitmap small = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Bitmap large = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        small.eraseColor(Color.RED);
        // Two bitmaps go in under key 4 and one under key 16, with key 4 used last.
        buckets.release(4, small);
        buckets.release(16, large);
        buckets.release(4, small.copy(Bitmap.Config.ARGB_8888, false));
        assertSame(small, pool.acquireBitmap(4));
        // The acquired bitmap has been erased: its red pixel now reads 0.
        assertEquals(0, small.getPixel(0, 0));
        // The size just taken is the most recently used, so the eviction takes the other one.
        assertSame(large, pool.takeLastFromPool());
        // After the acquire and the eviction, key 4 gives nothing and the pool has nothing left to
        // evict.
        assertNull(pool.acquireBitmap(4));
        assertNull(pool.takeLastFromPool());

        // The storage root is a v2 directory. Entries sit in shard subdirectories numbered by the
        // id's hash mod 100.
        File version = new File(context.getCacheDir(), "v2");
        TaggedPair collector = new TaggedPair(new DiskStorage(version));
        // For abc, hashCode is 96354, and 96354 % 100 is 54, so the shard directory is 54.
        File shard = new File(version, String.valueOf(Math.abs("abc".hashCode() % 100)));
        // Of these three candidates, only one becomes an entry, with id abc.
        collector.collectCntFile(new File(shard, "abc.cnt"));
        collector.collectCntFile(new File(shard, "abc.3.tmp"));
        collector.collectCntFile(new File(version, "abc.cnt"));
        List entries = (List) collector.primary;
        assertEquals(1, entries.size());
        assertEquals("abc", ((CntEntry) entries.get(0)).id);
        // parseName reads abc.3.tmp as a .tmp file for id abc. The middle part doesn't appear in
        // the printed form.
        assertEquals(".tmp(abc)", DiskStorage.parseName(new DiskStorage(version), new File(shard, "abc.3.tmp")).toString());

        // Glide's encoder writes the drawable's bitmap to the cache file.
        TaggedPair encoder = new TaggedPair(null, 0, new BitmapFileWriter());
        File file = new File(context.getCacheDir(), "encoded");
        Drawable drawable = new BitmapDrawable(context.getResources(), large);
        // A minimal resource that hands out the drawable. recycle does nothing, so the bitmap
        // stays usable.
        ReleasableResource resource = new ReleasableResource() {
            public Class getResourceClass() {
                return Drawable.class;
            }

            public Object get() {
                return drawable;
            }

            public int getSize() {
                // A 2 by 2 ARGB_8888 bitmap takes 2 × 2 × 4 = 16 bytes.
                return 16;
            }

            public void recycle() {
            }
        };
        assertTrue(encoder.writeBitmapToFile(resource, file, null));
        assertTrue(file.length() > 0);
    }

    @Test
    public void actionModeWrapperAndProgressDrawables() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // modeView sits inside subDecor, and subDecor becomes the content view, so the mode view
        // is attached to a real window.
        CancellableTask delegate = new CancellableTask(activity.getWindow());
        delegate.subDecor = new FrameLayout(activity);
        delegate.modeView = new FrameLayout(activity);
        ((FrameLayout) delegate.subDecor).addView(delegate.modeView);
        activity.setContentView(delegate.subDecor);
        // With an action mode set, refreshBackCallback installs a back callback. Finishing the
        // mode must clear it again.
        ActionMode mode = mock(ActionMode.class);
        delegate.actionMode = mode;
        delegate.refreshBackCallback();
        assertNotNull(delegate.backCallback);
        // Logs whether the mode handed to the activity callback is the delegate's own mode.
        delegate.appCompatCallback = finished -> events.add("activity " + (finished == mode));
        // onCreatePanelMenu logs prepare, so prepare at the head of the expected list shows that
        // the wrapper forwards to onCreatePanelMenu.
        TaggedPair wrapper = new TaggedPair(delegate, new PanelMenuCallback() {
            public boolean onCreatePanelMenu(BaseActionMode m, Menu menu) {
                return events.add("prepare");
            }

            public boolean onPreparePanelMenu(BaseActionMode m, Menu menu) {
                return events.add("create");
            }

            public boolean onMenuItemSelected(BaseActionMode m, MenuItem item) {
                return false;
            }

            public void onActionModeFinished(BaseActionMode m) {
                events.add("finished");
            }
        });
        // Null mode and menu are passed straight through, and the callback's true result comes
        // back.
        assertTrue(wrapper.onCreatePanelMenu(null, null));
        wrapper.onActionModeFinished(null);
        // The wrapped callback hears of the finish before the delegate's activity callback does.
        assertEquals(Arrays.asList("prepare", "finished", "activity true"), events);
        assertNull(delegate.actionMode);
        assertNull(delegate.backCallback);
        // The mode view fades out and is hidden at the end.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(android.view.View.GONE, delegate.modeView.getVisibility());
        // The fade animation reference is dropped once the fade ends.
        assertNull(delegate.fadeAnimation);

        // Progress layers are rebuilt as clips of a tiled shape; other layers stay.
        Bitmap tile = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // Kind 0 with a SeekBar builds progress drawables. The last tile bitmap it meets is kept
        // in secondary.
        TaggedPair progress = new TaggedPair(0, new SeekBar(activity));
        LayerDrawable layers = new LayerDrawable(new Drawable[]{new ColorDrawable(Color.GRAY), new BitmapDrawable(activity.getResources(), tile)});
        // Only the layer with the progress id is rebuilt, and it keeps that id. The gray layer at
        // index 0 stays a ColorDrawable.
        layers.setId(1, android.R.id.progress);
        LayerDrawable wrapped = (LayerDrawable) progress.wrapDrawable(layers, false);
        assertTrue(wrapped.getDrawable(0) instanceof ColorDrawable);
        assertTrue(wrapped.getDrawable(1) instanceof ClipDrawable);
        assertEquals(android.R.id.progress, wrapped.getId(1));
        assertSame(tile, progress.secondary);
        // A lone BitmapDrawable, outside any layer list, becomes a ShapeDrawable.
        assertTrue(progress.wrapDrawable(new BitmapDrawable(activity.getResources(), tile), false) instanceof ShapeDrawable);
    }

    @Test
    public void calendarStyleAndFontResults() {
        // Kind 19 reads calendar item styles from the theme into two ItemStyle objects, kept in
        // primary and secondary.
        TaggedPair calendar = new TaggedPair(new android.view.ContextThemeWrapper(context, com.pelvalin.kshield.R.style.AppTheme), 19);
        assertEquals(0xFF212121, ((ItemStyle) calendar.primary).textColor.getDefaultColor());
        assertEquals(0xFF1565C0, ((ItemStyle) calendar.secondary).strokeColor.getDefaultColor());
        try {
            // A theme without the calendar style attribute makes the constructor throw
            // IllegalArgumentException.
            new TaggedPair(new android.view.ContextThemeWrapper(context, android.R.style.Theme_Material), 19);
            fail("a theme without a calendar style");
        } catch (IllegalArgumentException expected) {
        }

        AppInfoProvider callback = new AppInfoProvider() {
            public void onTypefaceRequestFailed(int reason) {
                events.add("failed " + reason);
            }

            public void applyTypeface(Typeface typeface) {
                events.add("loaded " + typeface);
            }
        };
        // A direct executor runs each delivery at once, so events can be checked right after the
        // calls.
        TaggedPair fonts = new TaggedPair(callback, 0, (java.util.concurrent.Executor) Runnable::run);
        // Result code 0 calls applyTypeface with the typeface. Any other code, here -3, goes to
        // onTypefaceRequestFailed.
        fonts.deliverFontResult(new FontResult(0, Typeface.DEFAULT));
        fonts.deliverFontResult(new FontResult(-3, null));
        assertEquals(Arrays.asList("loaded " + Typeface.DEFAULT, "failed -3"), events);
    }

    @Test
    public void parsesConstraintSets() throws Exception {
        // The SparseArray in secondary is keyed by the set's id, so the set with id @5 is read
        // back under 5.
        TaggedPair states = new TaggedPair(null, 0, new SparseArray());
        states.parseConstraintSet(context, parser("<ConstraintSet xmlns:android='http://schemas.android.com/apk/res/android' android:id='@5'>"
                + "<Constraint android:id='@7' android:layout_width='match_parent' android:alpha='0.5'><Transform android:rotation='90'/></Constraint>"
                + "<Guideline android:id='@8' android:visibility='gone'/></ConstraintSet>"));
        Map constraints = ((ConstraintStateSet) ((SparseArray) states.secondary).get(5)).constraints;
        ConstraintEntry view = (ConstraintEntry) constraints.get(7);
        // match_parent is stored as -1, the platform's MATCH_PARENT.
        assertEquals(-1, view.layout.width);
        assertEquals(0.5f, view.propertySet.alpha, 0f);
        assertEquals(90f, view.transform.rotation, 0f);
        assertTrue(((ConstraintEntry) constraints.get(8)).layout.isGuideline);
        // visibility gone is stored as 8, the value of View.GONE.
        assertEquals(8, ((ConstraintEntry) constraints.get(8)).propertySet.visibility);
        try {
            // A Layout tag directly under ConstraintSet makes parsing throw. Any RuntimeException
            // satisfies the catch.
            states.parseConstraintSet(context, parser("<ConstraintSet xmlns:android='http://schemas.android.com/apk/res/android' android:id='@6'><Layout/></ConstraintSet>"));
            fail("a Layout outside a Constraint");
        } catch (RuntimeException expected) {
        }
    }

    /**
     * Turns namespace processing on so android: attributes are matched by their namespace. next()
     * moves to the root start tag, where parseConstraintSet expects to begin. Mockito forwards
     * every XmlResourceParser call to the pull parser, which doesn't implement that interface.
     */
    private static XmlResourceParser parser(String xml) throws Exception {
        XmlPullParser raw = Xml.newPullParser();
        raw.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        raw.setInput(new StringReader(xml));
        raw.next();
        return mock(XmlResourceParser.class, AdditionalAnswers.delegatesTo(raw));
    }

    @Test
    public void notificationContentFromArguments() throws Exception {
        // Kind 14 fills the NotificationContent held in primary from the argument map.
        TaggedPair builder = new TaggedPair(context, 14);
        Map data = new HashMap();
        data.put("k", 1);
        Map args = new HashMap();
        args.put("title", "Hi");
        args.put("body", "Text");
        args.put("data", data);
        args.put("priority", "HIGH");
        // badge x is not a number and is read as 0.
        args.put("badge", "x");
        // #FF0000 parses to Color.RED.
        args.put("color", "#FF0000");
        args.put("sound", false);
        // The x in the list leaves vibrationPattern null. Further down, the all-number list 0 and
        // 250L becomes a long array, with Integer and Long both accepted.
        args.put("vibrate", Arrays.asList(0, "x"));
        builder.applyNotificationContent(new MapArguments(args));
        NotificationContent content = (NotificationContent) builder.primary;
        assertEquals("Hi", content.title);
        assertEquals("Text", content.text);
        assertEquals(1, content.data.getInt("k"));
        assertEquals(NotificationPriority.HIGH, content.priority);
        assertEquals(Integer.valueOf(0), content.badge);
        assertEquals(Integer.valueOf(Color.RED), content.color);
        // autoDismiss comes out true even though the arguments never set it.
        assertTrue(content.autoDismiss);
        assertFalse(content.useDefaultSound);
        assertNull(content.vibrationPattern);
        args.put("vibrate", Arrays.asList(0, 250L));
        args.remove("sound");
        // sound is removed here, so useDefaultSound goes back to true.
        builder.applyNotificationContent(new MapArguments(args));
        assertArrayEquals(new long[]{0, 250}, content.vibrationPattern);
        assertTrue(content.useDefaultSound);
    }

    @Test
    public void decodesBase64() throws IOException {
        // Kind 15 decodes Base64 into the stream and returns how many bytes it wrote.
        TaggedPair decoder = new TaggedPair(15);
        byte[] bytes = new byte[100];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 7);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The MIME encoder breaks lines every 76 characters. Those breaks and the trailing newline
        // and space are skipped, and all 100 bytes come back.
        assertEquals(100, decoder.decodeBase64ToStream(java.util.Base64.getMimeEncoder().encodeToString(bytes) + "\n ", out));
        assertArrayEquals(bytes, out.toByteArray());
        out.reset();
        // A space inside a four-character group is skipped: TWE= gives the two bytes of Ma.
        assertEquals(2, decoder.decodeBase64ToStream("TW E=", out));
        assertEquals("Ma", out.toString());
        // Data after padding, or a character outside the Base64 alphabet, throws IOException.
        for (String bad : new String[]{"TW=x", "T!FuTWE="}) {
            try {
                decoder.decodeBase64ToStream(bad, new ByteArrayOutputStream());
                fail(bad);
            } catch (IOException expected) {
            }
        }
    }

    @Test
    public void baseApkCheckReportsAMissingApk() {
        // The ApkInfo path list is what the error message reports when the base APK is gone.
        TaggedPair recovery = new TaggedPair(context, 0, new ApkInfo(Arrays.asList("/data/app/old/base.apk")));
        // The files directory exists, so the check returns false and throws nothing.
        context.getApplicationInfo().sourceDir = context.getFilesDir().getPath();
        assertFalse(recovery.checkBaseApkExists(new UnsatisfiedLinkError("libx"), new LibrarySource[0]));
        // With sourceDir missing, the check throws NativeLoadError. Its message names the listed
        // path, and its cause is the original link error.
        context.getApplicationInfo().sourceDir = "/nonexistent/base.apk";
        try {
            recovery.checkBaseApkExists(new UnsatisfiedLinkError("libx"), new LibrarySource[0]);
            fail("no base apk");
        } catch (NativeLoadError e) {
            assertTrue(e.getMessage().contains("/data/app/old/base.apk"));
            assertEquals("libx", e.getCause().getMessage());
        }
    }
}
