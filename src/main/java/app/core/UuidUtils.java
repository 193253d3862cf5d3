/*
 * Bundles many small adapters into one class: each instance keeps a kind code and a target object,
 * and each method casts that target to the type it needs, so an instance works only with the
 * methods that match the constructor that built it, and a mismatch fails with ClassCastException.
 * Static helpers convert values to and from stored forms: UUIDs as 16 bytes, dates as epoch
 * millis, update statuses as integer codes, and JSON and Uri values as strings. A shared kind-1
 * instance holds a ConcurrentHashMap that bindServiceTracked fills and unbindQuietly drains, so
 * tracked connections can be found again at unbind time. Other roles forward calls to a wrapped
 * cookie handler, protobuf writer, ContentInfo builder, lock, fragment manager or animation
 * backend, and applyContent chooses its behavior from the kind code.
 */
package app.core;

import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.facebook.fresco.animation.factory.AnimatedFactoryV2Impl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerHelper;
import com.facebook.react.uimanager.events.EventDispatcher;

import expo.modules.kotlin.AppContext;

import java.io.IOException;
import java.net.CookieHandler;
import java.nio.ByteBuffer;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Many Chainable methods only check their argument for null and return this, so chained calls on
 * this type change no state.
 */
public class UuidUtils implements ByteCounted, Clearable, WrapperBuilder, MenuPresenterCallback, Buildable, ValueReleaser, Lockable, CookieBridge, ExtrasTarget, Chainable, Annotatable, Initializer, ActivityResultListener, ProgressListener, MenuCallback, ValueObserver, AnimatedBackendProvider, ThumbQuery, PlaybackTarget, EventSink, ItemSource {
    /**
     * Volatile so the double-checked read in getInstance never sees a partly built instance from
     * another thread.
     */
    public static volatile UuidUtils instance;
    /**
     * Monitor that getInstance holds while it creates the singleton, so only one thread constructs
     * it.
     */
    public static final Object lock = new Object();
    /**
     * Single-column projection that queryThumbnail passes to the MediaStore query.
     */
    public static final String[] projection = {"_data"};
    // Selects which role this instance plays.
    public final int kind;
    /**
     * Runtime type depends on the constructor used; methods cast it without checking, so the wrong
     * role throws ClassCastException.
     */
    public Object target;

    /**
     * General constructor: nothing checks that the target matches the kind, so the caller must
     * pair them correctly.
     */
    public UuidUtils(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Inverse of uuidToBytes: ByteBuffer reads big-endian, so bytes 0 to 7 become the most
     * significant half and bytes 8 to 15 the least. For example, fifteen zero bytes followed by
     * 0x01 give a UUID whose low half is 1. Fewer than 16 bytes throws BufferUnderflowException,
     * and bytes past the sixteenth are ignored.
     */
    public static UUID bytesToUuid(byte[] bytesToPack) {
        ByteBuffer bb = ByteBuffer.wrap(bytesToPack);
        long high = bb.getLong();
        long low = bb.getLong();
        return new UUID(high, low);
    }

    /**
     * A null date maps to null, so nullable columns round-trip through longToDate.
     */
    public static Long dateToMillis(Date date) {
        return date != null ? (Long) date.getTime() : null;
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from creating two instances. The kind-1
     * constructor gives the singleton a ConcurrentHashMap target, which the service-binding
     * methods rely on.
     */
    public static UuidUtils getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new UuidUtils(1);
                }
            }
        }
        // Reads the volatile field once into a local, so the null check and the return see the
        // same value.
        UuidUtils current = instance;
        Intrinsics.checkNotNull(current);
        return current;
    }

    /**
     * Inverse of toDatabaseValue: only codes 1, 3, 5 and 6 are valid. For example, 5 gives
     * EMBEDDED, while 2 or 4 throws AssertionError with the bad code in its message.
     */
    public static UpdateStatus fromDatabaseValue(int value) {
        if (value != 1) {
            if (value != 3) {
                if (value != 5) {
                    if (value != 6) {
                        throw new AssertionError(IntText.prepend(value, "Invalid UpdateStatus value in database: "));
                    } else {
                        return UpdateStatus.DEVELOPMENT;
                    }
                } else {
                    return UpdateStatus.EMBEDDED;
                }
            } else {
                return UpdateStatus.PENDING;
            }
        } else {
            return UpdateStatus.READY;
        }
    }

    /**
     * Null passes through as null, matching parseJsonOrEmpty on the way back.
     */
    public static String jsonToString(JSONObject jSONObject) {
        return jSONObject != null ? jSONObject.toString() : null;
    }

    /**
     * Null passes through; otherwise the millis become a Date, the inverse of dateToMillis.
     */
    public static Date longToDate(Long millis) {
        return millis != null ? new Date(millis.longValue()) : null;
    }

    /**
     * A null status matches no branch and reaches the AssertionError, whose message then names
     * null. Codes must stay in step with fromDatabaseValue, or stored rows will no longer decode.
     */
    public static int toDatabaseValue(UpdateStatus updateStatus) {
        if (updateStatus == UpdateStatus.READY) {
            return 1;
        }
        if (updateStatus == UpdateStatus.PENDING) {
            return 3;
        }
        if (updateStatus == UpdateStatus.EMBEDDED) {
            return 5;
        }
        if (updateStatus == UpdateStatus.DEVELOPMENT) {
            return 6;
        }
        throw new AssertionError("Invalid UpdateStatus value: " + updateStatus);
    }

    /**
     * Each value is read with optString, so non-string JSON values are stored in their string
     * form; for example, {"a":5} puts "a" mapped to "5". A null input returns null, and malformed
     * JSON escapes as an unchecked JSONException.
     */
    public static ExtraParams parseJsonMap(String jsonString) {
        try {
            if (jsonString != null) {
                JSONObject object = new JSONObject(jsonString);
                ExtraParams params = new ExtraParams();
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Intrinsics.checkNotNull(key);
                    String value = object.optString(key);
                    Checks.checkValue(value, "optString(...)");
                    params.put(key, value);
                }
                return params.build();
            }
            return null;
        } catch (JSONException e) {
            // sneakyThrow throws by itself; the throw keyword only tells the compiler that this
            // branch ends here.
            throw sneakyThrow(e);
        }
    }

    /**
     * Null gives null; Uri.parse does not validate, so a malformed string still returns a Uri.
     */
    public static Uri stringToUri(String str) {
        if (str == null) {
            return null;
        }
        return Uri.parse(str);
    }

    /**
     * Writes the two halves big-endian into a fresh 16-byte array, which bytesToUuid reads back in
     * the same order. A null uuid fails the parameter check.
     */
    public static byte[] uuidToBytes(UUID uuid) {
        Checks.checkParameter(uuid, "uuid");
        ByteBuffer bb = ByteBuffer.wrap(new byte[16]);
        bb.putLong(uuid.getMostSignificantBits());
        bb.putLong(uuid.getLeastSignificantBits());
        byte[] byteArray = bb.array();
        Checks.checkValue(byteArray, "array(...)");
        return byteArray;
    }

    @Override
    public long getByteCount() {
        return 0L;
    }

    @Override
    public Chainable asEmpty() {
        return this;
    }

    @Override
    public Chainable withOwner(VisibilityDescriptor owner) {
        Checks.checkParameter(owner, "owner");
        return this;
    }

    @Override
    public FrameBackend createAnimatedDrawable(AnimationInfo animationInfo, Rect rect) {
        // Requires the target to be the animated factory; the FileSystemHelper is created only
        // when the factory has none yet, so later calls reuse the same one.
        AnimatedFactoryV2Impl v2 = (AnimatedFactoryV2Impl) this.target;
        if (v2.g == null) {
            v2.g = new FileSystemHelper(7);
        }

        return new FrameBackend(v2.g, animationInfo, rect, v2.d);
    }

    @Override
    public Cursor queryThumbnail(Uri image) {
        String mImageId = image.getLastPathSegment();

        String[] selectionArgs = new String[] { mImageId };

        // Only MINI_KIND thumbnails are selected; the id goes in as a selection argument, not into
        // the SQL text. The returned cursor may be null, and the caller must close it.
        String selection = MediaStore.Images.Thumbnails.KIND + " = "
                + MediaStore.Images.Thumbnails.MINI_KIND
                + " AND " + MediaStore.Images.Thumbnails.IMAGE_ID
                + " = ?";
        ContentResolver resolver = ((ContentResolver) this.target);
        Cursor mCursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        return mCursor;
    }

    @Override
    public boolean openSubMenu(MenuBuilder menuModel) {
        // The menu is reported to the window callback only when one is set; the method returns
        // true in both cases.
        Window.Callback callback = ((CancellableTask) this.target).window.getCallback();
        if (callback != null) {
            callback.onMenuOpened(108, menuModel);
        }
        return true;
    }

    @Override
    public void dispatchPlayback(Source source, Options options, Map headers, long position) {
        ((PlaybackDispatcher) this.target).dispatch(source, options, headers, position);
    }

    @Override
    public Chainable withType(TopLevelType topLevelType) {
        Checks.checkParameter(topLevelType, "type");
        return this;
    }

    @Override
    public void onMenuModeChange(MenuBuilder menuModel) {
    }

    @Override
    public void applyContent(Object value) {
        int i = this.kind;
        switch (i) {
            case 12: {
                LifecycleHolder dialogToken = (LifecycleHolder) value;
                androidx.fragment.app.g fragment = (androidx.fragment.app.g) this.target;
                if (dialogToken != null) {
                    // Nothing happens for a null token or a fragment that does not show as a
                    // dialog; the case then breaks out of the switch.
                    if (fragment.mShowsDialog) {
                        View view = fragment.requireView();
                        boolean detached = false;
                        // A view without a parent can be moved into the dialog; a view that
                        // already has a parent sits in a container, so the code throws instead.
                        if (view.getParent() == null) {
                            detached = true;
                        }
                        if (detached) {
                            if (fragment.mDialog != null) {
                                if (androidx.fragment.app.v.ak(3)) {
                                    StringBuilder stringBuilder = new StringBuilder();
                                    stringBuilder.append("DialogFragment ");
                                    stringBuilder.append(this);
                                    stringBuilder.append(" setting the content view on ");
                                    stringBuilder.append(fragment.mDialog);
                                    Log.d("FragmentManager", stringBuilder.toString());
                                }
                                fragment.mDialog.setContentView(view);
                                return;
                            }
                            // A detached view with no dialog yet is left alone without an error.
                            return;
                        }
                        throw new IllegalStateException("DialogFragment can not be attached to a container view");
                    }
                }
                break;
            }
            default: {
                CharSequence charSequence = (CharSequence) value;
                ToastHolder toastHolder = (ToastHolder) this.target;
                // Removes the pending runnable before posting again, so calls in quick succession
                // restart the 2000 ms delay instead of queuing several runs. Two calls one second
                // apart run the runnable once, two seconds after the second call.
                toastHolder.handler.removeCallbacks(toastHolder.runnable);
                TextView textView = toastHolder.textView;
                if (textView != null) {
                    textView.setText(charSequence);
                }
                toastHolder.handler.postDelayed(toastHolder.runnable, 2000L);
                break;
            }
        }
    }

    @Override
    public Chainable asImmutable() {
        return this;
    }

    /**
     * Lists the packages whose activities can open an https link, in the order PackageManager
     * returns them. The LinkedHashSet drops duplicates but keeps first-seen order, and a missing
     * PackageManager throws ActivityMissingException.
     */
    public ArrayList findBrowserPackages() throws ActivityMissingException {
        Intent intent = (Intent) new IntentFactory().create().intent;
        intent.setData(Uri.parse("https://expo.dev"));
        PackageManager packageManager = ((AppContext) this.target).getThrowingActivity().getPackageManager();
        if (packageManager == null) {
            throw new ActivityMissingException();
        }
        Collection activities = packageManager.queryIntentActivities(intent, 0);
        Checks.checkValue(activities, "queryIntentActivities(...)");
        AbstractCollection packageNames = new LinkedHashSet<>();
        for (ResolveInfo resolveInfo : (Collection<ResolveInfo>) activities) {
            String packageName = resolveInfo.activityInfo.packageName;
            Checks.checkValue(packageName, "packageName");
            packageNames.add(packageName);
        }
        return new ArrayList<>(packageNames);
    }

    public int getFrameCount() {
        return (((FrameBackend) this.target).animation.frameCount());
    }

    public int getLoopCount() {
        return (((FrameBackend) this.target).animation.loopCount());
    }

    /**
     * The default handler for http links is tried first, then the given or queried packages; the
     * first package that offers the Custom Tabs service wins. If the default also appears in the
     * list it is checked twice, which does not change the result.
     */
    public String resolveCustomTabsPackage(ArrayList arrayList) throws ActivityMissingException {
        if (arrayList == null) {
            arrayList = findBrowserPackages();
        }
        AppContext appContext = (AppContext) this.target;
        PackageManager manager = appContext.getThrowingActivity().getPackageManager();
        ResolveInfo mainResolveInfo = manager.resolveActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://")), 0);
        if (mainResolveInfo != null) {
            ArrayList newList = new ArrayList(arrayList.size() + 1);
            newList.add(mainResolveInfo.activityInfo.packageName);
            newList.addAll(arrayList);
            arrayList = newList;
        }
        Intent forService = new Intent("android.support.customtabs.action.CustomTabsService");
        int size = arrayList.size();
        for (int j = 0; j < size; j++) {
            String packageName = (String) arrayList.get(j);
            forService.setPackage(packageName);
            ResolveInfo services = manager.resolveService(forService, 0);
            if (services != null) {
                return packageName;
            }
        }
        // Returns null when no package offers the service; on API 30 and above a warning is also
        // logged, because package visibility rules can hide services there.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 30) {
            Log.w("CustomTabsClient", "Unable to find any Custom Tabs packages, you may need to add a <queries> element to your manifest. See the docs for CustomTabsClient#getPackageName.");
        }
        return null;
    }

    /**
     * Null gives null. Malformed input is logged under the tag held in target and yields an empty
     * object, so callers cannot tell bad input apart from "{}". The default constructor sets that
     * tag to the class's simple name.
     */
    public JSONObject parseJsonOrEmpty(String str) {
        if (str == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(str);
            return json;
        } catch (JSONException jSONException) {
            Log.e((String) this.target, "Could not convert string to JSONObject", jSONException);
            return new JSONObject();
        }
    }

    /**
     * Tracked connections are looked up in the map, and the stored entry is the one unbound.
     * Connections that skip tracking, or were never recorded, are unbound directly.
     */
    public void unbindQuietly(Context context, ServiceConnection serviceConnection) {
        ConcurrentHashMap concurrentHashMap = (ConcurrentHashMap) this.target;
        if (!(serviceConnection instanceof SkipTrackingConnection) && concurrentHashMap.containsKey(serviceConnection)) {
            try {
                ServiceConnection tracked = (ServiceConnection) concurrentHashMap.get(serviceConnection);
                try {
                    context.unbindService(tracked);
                } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
                    // Already unbound; nothing to do.
                }
            } finally {
                // Removal sits in finally, so the entry is dropped even if unbindService throws
                // something other than the three caught types.
                concurrentHashMap.remove(serviceConnection);
            }
            return;
        }
        try {
            context.unbindService(serviceConnection);
        } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
            // Already unbound; nothing to do.
        }
    }

    @Override
    public void closeMenu(MenuBuilder menuModel, boolean allMenusAreClosing) {
        ((CancellableTask) this.target).notifyChanged(menuModel);
    }

    public void writeBytes(int fieldNumber, MessageStorage bytes) throws IOException {
        ((ProtoOutput) this.target).writeBytes(fieldNumber, bytes);
    }

    public void writeInt32(int fieldNumber, int value) throws IOException {
        ((ProtoOutput) this.target).writeInt32(fieldNumber, value);
    }

    public void writeInt64(int fieldNumber, long value) throws IOException {
        ((ProtoOutput) this.target).writeInt64(fieldNumber, value);
    }

    /**
     * Writes a protobuf group: a start tag with wire type 3, the body, then an end tag with wire
     * type 4 for the same field number.
     */
    public void writeGroup(int fieldNumber, Object object, GroupSerializer versionSerializer) throws IOException {
        ProtoOutput codedWriter = (ProtoOutput) this.target;
        ProtoMessage message = (ProtoMessage) object;
        codedWriter.writeTag(fieldNumber, 3);
        // The serializer writes through codedWriter.listener, which the ProtoOutput constructor of
        // this class sets to this instance.
        versionSerializer.writeTo(message, codedWriter.listener);
        codedWriter.writeTag(fieldNumber, 4);
    }

    public void writeUInt32(int fieldNumber, int value) throws IOException {
        ((ProtoOutput) this.target).writeUInt32(fieldNumber, value);
    }

    public void writeFixed64(int fieldNumber, long value) throws IOException {
        ((ProtoOutput) this.target).writeFixed64(fieldNumber, value);
    }

    public void writeMessage(int fieldNumber, Object object, GroupSerializer versionSerializer) throws IOException {
        ((ProtoOutput) this.target).writeMessage(fieldNumber, (ProtoMessage) object, versionSerializer);
    }

    /**
     * Returns false without binding when the explicit target package is installed but stopped. A
     * package that cannot be found is not treated as an error, and binding goes ahead.
     */
    public boolean bindServiceTracked(Context context, String callerName, Intent intent, ServiceConnection connection, int flags, Executor executor) {
        ConcurrentHashMap concurrentHashMap = (ConcurrentHashMap) this.target;
        ComponentName component = intent.getComponent();
        if (component != null) {
            String packageName = component.getPackageName();
            String name = "com.google.android.gms";
            name.equals(packageName);
            try {
                ApplicationInfo applicationInfo = ContextProvider.get(context).context.getPackageManager().getApplicationInfo(packageName, 0);
                boolean stopped = (applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) != 0;
                if (stopped) {
                    Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException nnfe) {
            }
        }
        boolean result;
        // Connections that skip tracking are bound directly and never recorded, so unbindQuietly
        // also unbinds them directly.
        if (connection instanceof SkipTrackingConnection) {
            if (executor == null) {
                executor = null;
            }
            // The executor-based bindService exists only from API 29 (Q), so the plain overload is
            // used below that or when no executor is given.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && executor != null) {
                result = context.bindService(intent, flags, executor, connection);
            } else {
                result = context.bindService(intent, connection, flags);
            }
        } else {
            // Records the connection before binding so unbindQuietly can find it. A warning is
            // logged when an equal key is already mapped to a different object, but binding still
            // goes ahead.
            ServiceConnection existing = (ServiceConnection) concurrentHashMap.putIfAbsent(connection, connection);
            if (existing != null && connection != existing) {
                Object[] args = new Object[] { connection, callerName, intent.getAction() };
                Log.w("ConnectionTracker", String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", args));
            }

            if (executor == null) {
                executor = null;
            }

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && executor != null) {
                    result = context.bindService(intent, flags, executor, connection);
                } else {
                    result = context.bindService(intent, connection, flags);
                }
                if (!result) {
                    // The two-argument remove deletes the entry only while it still maps to this
                    // connection, so a failed bind cannot remove another caller's record.
                    concurrentHashMap.remove(connection, connection);
                    return false;
                }
            } catch (Throwable t) {
                // The entry is removed before the exception is rethrown, so a throwing bind leaves
                // nothing tracked.
                concurrentHashMap.remove(connection, connection);
                throw t;
            }
        }
        return result;
    }

    @Override
    public DescriptorInfo buildWrapper() {
        return (DescriptorSet) this.target;
    }

    @Override
    public Chainable withTags(List list) {
        return this;
    }

    @Override
    public void clear() {
    }

    @Override
    public Chainable withKind(int value) {
        Checks.checkEnumParameter(value, "kind");
        return this;
    }

    @Override
    public void initializeAsync(LoaderCallback loaderCallback) {
        BlockingQueue queue = new LinkedBlockingDeque();
        androidx.media3.common.util.g threadFactory = new androidx.media3.common.util.g("EmojiCompatInitializer", 2);
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, queue, threadFactory);
        executor.allowCoreThreadTimeOut(true);
        executor.execute(new androidx.media3.common.util.f(this, loaderCallback, executor, 8));
    }

    @Override
    public Chainable withVisibility(DescriptorVisibility visibilityKind) {
        Checks.checkParameter(visibilityKind, "visibility");
        return this;
    }

    @Override
    public Resolved getItem(Source source) {
        return null;
    }

    @Override
    public Chainable asPassThrough() {
        return this;
    }

    @Override
    public boolean canHandle(Source source) {
        return false;
    }

    @Override
    public void setContentUri(Uri uri) {
        // Kind-9 instances wrap a ContentInfo builder; setContentUri, setFlags and setExtras all
        // mutate it before build is called.
        ContentInfoHelper.setUri((ContentInfo.Builder) this.target, uri);
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menuModel, MenuItem menuItem) {
        // No selector means no event; the method returns false either way.
        ItemSelector selector = ((NavigationHolder) this.target).selector;
        if (selector != null) {
            TabsContainerView bottomTabs = (TabsContainerView) ((SelectorWrapper) selector).target;
            Checks.checkParameter(menuItem, "item");
            Checks.checkParameter("Item selected " + menuItem, "message");
            // The menu item id is used as an index into the tabs list; a missing index gives null
            // instead of throwing.
            TabItem tabItem = (TabItem) SafeLists.getOrNull(menuItem.getItemId(), bottomTabs.tabs);
            TabDescriptor tab = tabItem != null ? tabItem.tab : null;
            String tabKey;
            // A missing tab or tab key is reported as "undefined", so an event is still
            // dispatched.
            if (tab == null || (tabKey = tab.getTabKey()) == null) {
                tabKey = "undefined";
            }
            TabsEventEmitter eventEmitter = bottomTabs.getEventEmitter$react_native_screens_release();
            ((EventDispatcher) eventEmitter.eventDispatcher).dispatchEvent(new TabSelectedEvent(UIManagerHelper.getSurfaceId((ReactContext) eventEmitter.reactContext), eventEmitter.viewTag, tabKey, 0));
        }
        return false;
    }

    @Override
    public void onClose(Object obj) {
        EventData eventData = (EventData) obj;
        ((KindRegistry) this.target).getClass();
    }

    @Override
    public List loadForRequest(WebUrl url) {
        NoItemsList noCookies = NoItemsList.INSTANCE;
        Checks.checkParameter(url, "url");
        ArrayList cookies = null;
        Object result = null;
        Map<String, List<String>> cookieHeaders;
        try {
            cookieHeaders = ((CookieHandler) this.target).get(url.toUri(), EmptyValue.emptyHeaders);
        } catch (IOException e) {
            StringBuilder builder = new StringBuilder("Loading cookies failed for ");
            WebUrl redacted = null;
            WebUrlBuilder urlBuilder;
            try {
                urlBuilder = new WebUrlBuilder(0);
                // Resolving "/..." against the URL builds a shorter URL for the log message, so
                // the original path and query are not logged.
                urlBuilder.parse(url, "/...");
            } catch (IllegalArgumentException e1) {
                urlBuilder = null;
            }
            if (urlBuilder != null) {
                redacted = urlBuilder.build();
            }
            Intrinsics.checkNotNull(redacted);
            String message = builder.append(redacted).toString();
            CookieLogger.log(message, e, 5);
            return noCookies;
        }
        Checks.checkValue(cookieHeaders, "cookieHeaders");
        for (Map.Entry<String, List<String>> entry : cookieHeaders.entrySet()) {
            String key = entry.getKey();
            List<String> headerValues = entry.getValue();
            // Only Cookie and Cookie2 headers, matched without regard to case, carry cookies;
            // every other header name is ignored.
            if (!"Cookie".equalsIgnoreCase(key) && !"Cookie2".equalsIgnoreCase(key)) {
                continue;
            }
            Checks.checkValue(headerValues, "value");
            if (headerValues.isEmpty()) {
                continue;
            }
            for (String header : headerValues) {
                // The list is created only when a cookie header value is seen, so a request
                // without cookies gets the shared empty list.
                if (result == null) {
                    cookies = new ArrayList<>();
                    result = cookies;
                }
                Checks.checkValue(header, "header");
                ArrayList parsed = new ArrayList<>();
                int length = header.length();
                int pairEnd;
                // Splits the header into name=value pairs separated by ';' or ','.
                for (int pos = 0; pos < length; pos = pairEnd + 1) {
                    // pairEnd is the next ';' or ',' at or after pos, or length when there is
                    // none, so the last pair runs to the end of the header.
                    pairEnd = HttpText.indexOfDelimiter(pos, length, header, ";,");
                    // When the pair has no '=', equalsSign comes back as pairEnd; the whole pair
                    // is then the name and the value is empty.
                    int equalsSign = HttpText.indexOfChar(header, '=', pos, pairEnd);
                    String name = HttpText.trimSubstring(pos, equalsSign, header);
                    if (!StringMatcher.startsWith(name, "$", false)) {
                        String cookieValue;
                        if (equalsSign < pairEnd) {
                            equalsSign++;
                            cookieValue = HttpText.trimSubstring(equalsSign, pairEnd, header);
                        } else {
                            cookieValue = "";
                        }
                        if (StringMatcher.startsWith(cookieValue, "\"", false) && StringMatcher.endsWith(cookieValue, "\"", false)) {
                            cookieValue = cookieValue.substring(1, cookieValue.length() - 1);
                            Checks.checkValue(cookieValue, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
                        }
                        // trimSubstring already trims, but unquoting can expose spaces; for
                        // example, b=" x " leaves " x " and throws here.
                        if (!Intrinsics.areEqual(TextFunctions.trim(name).toString(), name)) {
                            throw new IllegalArgumentException("name is not trimmed");
                        }
                        if (!Intrinsics.areEqual(TextFunctions.trim(cookieValue).toString(), cookieValue)) {
                            throw new IllegalArgumentException("value is not trimmed");
                        }
                        // Each cookie takes the canonical request host as its domain and "/" as
                        // its path, since the Cookie header carries neither.
                        String domain = url.host;
                        Checks.checkParameter(domain, "domain");
                        String canonicalDomain = HostNames.canonicalize(domain);
                        if (canonicalDomain == null) {
                            throw new IllegalArgumentException("unexpected domain: ".concat(domain));
                        }
                        // Expires at the end of year 9999.
                        parsed.add(new CookieEntry(name, cookieValue, 253402300799999L, canonicalDomain, "/", false, false, false, false));
                    }
                }
                cookies.addAll(parsed);
            }
        }
        if (result != null) {
            // The caller receives a read-only view; adding to it throws
            // UnsupportedOperationException.
            List unmodifiable = Collections.unmodifiableList(cookies);
            Checks.checkValue(unmodifiable, "Collections.unmodifiableList(cookies)");
            return unmodifiable;
        }
        return noCookies;
    }

    @Override
    public void lock() {
        ((ReentrantLock) this.target).lock();
    }

    @Override
    public void onProgress(long bytes) {
    }

    @Override
    public Chainable asRoot() {
        return this;
    }

    @Override
    public void onActivityResult(Object result) {
        ActivityResultData resultData = (ActivityResultData) result;
        androidx.fragment.app.v fragmentManager = (androidx.fragment.app.v) this.target;
        // pollLast removes the newest launch record, so results pair with requests in last-in,
        // first-out order; the record is used up even when its fragment is not found.
        LaunchedFragmentRecord info = (LaunchedFragmentRecord) fragmentManager.ad.pollLast();
        if (info == null) {
            Log.w("FragmentManager", "No Activities were started for result for " + this);
            return;
        }
        String who = info.who;
        int requestCode = info.requestCode;
        androidx.fragment.app.m fragment = fragmentManager.c.c(who);
        if (fragment == null) {
            Log.w("FragmentManager", "Activity result delivered for unknown Fragment " + who);
            return;
        }
        // The stored request code goes back to the fragment that started the activity, together
        // with the result code and data.
        fragment.onActivityResult(requestCode, resultData.resultCode, resultData.data);
    }

    @Override
    public Chainable asSelf() {
        return this;
    }

    @Override
    public void setFlags(int flags) {
        ContentInfoHelper.setFlags((ContentInfo.Builder) this.target, flags);
    }

    @Override
    public Chainable withDefaults() {
        return this;
    }

    @Override
    public void release(Object value) {
        Bitmap bitmap = (Bitmap) value;
        try {
            ((BitmapSink) this.target).put(bitmap);
        } finally {
            bitmap.recycle();
        }
    }

    @Override
    public void onReceive(Object obj) {
        EventData eventData = (EventData) obj;
        ((KindRegistry) this.target).getClass();
    }

    @Override
    public void saveFromResponse(WebUrl url, List list) {
        Checks.checkParameter(url, "url");
        Checks.checkParameter(list, "cookies");
        ArrayList arrayList = new ArrayList();
        for (CookieEntry cookie : (List<CookieEntry>) list) {
            Checks.checkParameter(cookie, "cookie");
            arrayList.add(cookie.toHeaderString(true));
        }
        Map map = MapBuilder.mapOf(new Pair("Set-Cookie", arrayList));
        try {
            ((CookieHandler) this.target).put(url.toUri(), map);
            return;
        } catch (IOException e) {
            StringBuilder builder = new StringBuilder("Saving cookies failed for ");
            WebUrl redacted = null;
            WebUrlBuilder urlBuilder;
            try {
                urlBuilder = new WebUrlBuilder(0);
                urlBuilder.parse(url, "/...");
            } catch (IllegalArgumentException e1) {
                urlBuilder = null;
            }
            if (urlBuilder != null) {
                redacted = urlBuilder.build();
            }
            Intrinsics.checkNotNull(redacted);
            String message = builder.append(redacted).toString();
            CookieLogger.log(message, e, 5);
            return;
        }
    }

    @Override
    public void setExtras(Bundle bundle) {
        ContentInfoHelper.setExtras((ContentInfo.Builder) this.target, bundle);
    }

    @Override
    public Chainable withSource(ViewGroupParent viewGroupParent) {
        return this;
    }

    @Override
    public String toString() {
        switch (kind) {
            case 22: {
                LazyRegistry registry = (LazyRegistry) this.target;
                return registry + ": " + ((Map) LazyGetter.getValue(registry.entriesDelegate, LazyRegistry.properties[0])).keySet();
            }
            default:
                return super.toString();
        }
    }

    @Override
    public Chainable withAnnotations(Annotations annotations) {
        Checks.checkParameter(annotations, "additionalAnnotations");
        return this;
    }

    @Override
    public void unlock() {
        ((ReentrantLock) this.target).unlock();
    }

    @Override
    public Chainable withName(SimpleName deprecationLevelKey) {
        Checks.checkParameter(deprecationLevelKey, "name");
        return this;
    }

    @Override
    public Chainable asOriginal() {
        return this;
    }

    @Override
    public Chainable withTrace(TypeEnhancementBase traceInfo) {
        return this;
    }

    @Override
    public void onEvent(Object obj) {
        EventData eventData = (EventData) obj;
        ((KindRegistry) this.target).getClass();
    }

    /**
     * Kind-only constructor: kind 1 gets the ConcurrentHashMap used for service tracking, 23 an
     * access-ordered LinkedHashMap whose iteration runs from least to most recently accessed, 25 a
     * BoundedCache of 500, 28 leaves target null, and every other kind except 19 stores the
     * class's simple name as a log tag.
     */
    public UuidUtils(int kind) {
        this.kind = kind;
        int index = 0;
        switch (kind) {
            case 1:
                target = new ConcurrentHashMap<>();
                return;
            case 19: {
                // Hex alphabet; the decoding table built here is not kept.
                target = new byte[]{48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102};
                // Every slot starts at -1, then each alphabet byte's slot gets that byte's
                // position, so bytes outside the alphabet still read -1.
                byte[] decodeTable = new byte[128];
                for (int j = 0; j < decodeTable.length; j++) {
                    decodeTable[j] = -1;
                }
                while (true) {
                    byte[] alphabet = (byte[]) target;
                    if (index >= alphabet.length) {
                        break;
                    }
                    decodeTable[alphabet[index]] = (byte) index;
                    index++;
                }
                decodeTable[65] = decodeTable[97];
                decodeTable[66] = decodeTable[98];
                decodeTable[67] = decodeTable[99];
                decodeTable[68] = decodeTable[100];
                decodeTable[69] = decodeTable[101];
                decodeTable[70] = decodeTable[102];
                return;
            }
            case 23:
                target = new LinkedHashMap<>(0, 0.75F, true);
                return;
            case 25:
                target = new BoundedCache(500L);
                return;
            case 28:
                return;
            default:
                target = UuidUtils.class.getSimpleName();
                return;
        }
    }

    @Override
    public ContentWrapper build() {
        return new ContentWrapper(new TaggedWrapper(((ContentInfo.Builder) this.target).build()));
    }

    /**
     * Fixes kind 3; getFrameCount, getLoopCount and createAnimatedDrawable read this backend.
     */
    public UuidUtils(FrameBackend backend) {
        kind = 3;
        Checks.checkParameter(backend, "animatedDrawableBackend");
        target = backend;
    }

    /**
     * Fixes kind 10; findBrowserPackages and resolveCustomTabsPackage get their activity from this
     * context.
     */
    public UuidUtils(AppContext appContext) {
        kind = 10;
        Checks.checkParameter(appContext, "appContext");
        target = appContext;
    }

    /**
     * Fixes kind 21; loadForRequest and saveFromResponse delegate to this handler.
     */
    public UuidUtils(CookieHandler cookieHandler) {
        kind = 21;
        Checks.checkParameter(cookieHandler, "cookieHandler");
        target = cookieHandler;
    }

    /**
     * Sets the writer's listener back to this adapter, so the nested serializers in writeGroup
     * write through it.
     */
    public UuidUtils(ProtoOutput output) {
        kind = 8;
        Intrinsics.checkNotNull(output, "output");
        target = output;
        output.listener = this;
    }

    /**
     * Keeps the application context rather than the given one, so holding it does not keep an
     * activity alive.
     */
    public UuidUtils(Context context) {
        kind = 14;
        target = context.getApplicationContext();
    }

    /**
     * Fixes kind 9; the builder is created here and finished by build.
     */
    public UuidUtils(ClipData data, int flags) {
        kind = 9;
        target = ContentInfoHelper.createBuilder(data, flags);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the checked exception is thrown unchanged with no
        // wrapper; the RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
