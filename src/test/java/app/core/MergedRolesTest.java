/*
 * Robolectric tests for helpers that are reached through two shared classes, NotificationState and
 * TaggedHolder. Each instance is built with the arguments for the role its test exercises. The
 * tests cover HTTP response body stripping and header filtering, asset copying with a SHA-256
 * digest, class data and supertype lookup, reading back posted notifications and setting badge
 * counts, keyed lock release, grouped keyed lists, bitmap and digest pooling, cache counting and
 * release, emoji span creation, ordered extension writing, and decoding of ABI lists and regex
 * groups. Each test builds its own inputs and reads results back through getters or public fields.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.text.Spanned;

import androidx.core.app.NotificationManagerCompat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MergedRolesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void okHttpResponsesLoseTheirBodyAndHopByHopHeadersAreDropped() {
        HttpResponse response = new HttpResponse(new byte[] {1}, 200);
        // stripBody returns a response without its body. A response whose body is already null
        // comes back as the same object, and null maps to null.
        assertNull(NotificationState.stripBody(response).getBody());
        HttpResponse empty = new HttpResponse(null, 200);
        assertSame(empty, NotificationState.stripBody(empty));
        assertNull(NotificationState.stripBody(null));
        // connection is a hop-by-hop header, so it is filtered out; an end-to-end header such as
        // Content-Type passes.
        assertFalse(NotificationState.isNotHopByHopHeader("connection"));
        assertTrue(NotificationState.isNotHopByHopHeader("Content-Type"));
    }

    @Test
    public void embeddedAssetsAreCopiedWithTheirDigest() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The asset is found as a drawable named by description. copyAssetToFile writes it to out
        // and returns the SHA-256 of the bytes it wrote, which the test recomputes from the file.
        RequestData asset = new RequestData("icon", "png");
        asset.description = "ic_notification_shield";
        asset.category = "drawable";
        File out = folder.newFile();
        byte[] hash = NotificationState.copyAssetToFile(asset, out, context);
        assertTrue(out.length() > 0);
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(out.toPath())), hash);
        // When text names a bundle that does not exist, the copy fails with IOException. An asset
        // built with a null second argument instead fails an assertion whose message includes the
        // asset's name.
        asset.text = "missing.bundle";
        assertThrows(IOException.class, () -> NotificationState.copyAssetToFile(asset, out, context));
        AssertionError error = assertThrows(AssertionError.class, () -> NotificationState.copyAssetToFile(new RequestData("bare", null), out, context));
        assertTrue(error.getMessage().contains("bare"));
    }

    @Test
    public void kotlinClassDataAndSupertypesAreFoundAndFlexibleTypesRefused() {
        List<String> supertypes = Arrays.asList("kotlin.Any", "kotlin.Comparable");
        // getSupertypes returns this exact list, so getNeighbors can be checked for identity and
        // not just equality.
        TypeConstructor constructor = new TypeConstructor("kotlin.Int") {
            public Collection getSupertypes() {
                return supertypes;
            }
        };
        // Only its type constructor is read.
        VisibilityDescriptor descriptor = (VisibilityDescriptor) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {VisibilityDescriptor.class}, (proxy, method, args) -> constructor);
        // The finder answers only for the class id of String and returns null for every other id.
        // The reader wraps whatever class file it is given.
        ClassKey stringId = BinaryClassIds.classIdOf(String.class);
        ClassDataReader reader = new ClassDataReader() {
            public Components components() {
                return new Components(MetadataVersions.DEFAULT);
            }

            public ClassDataResult readClassData(KotlinClassInfo classFile) {
                return new ClassDataResult(classFile);
            }
        };
        ClassFinder finder = (id, version) -> id.equals(stringId) ? new ClassFinder.Result(new KotlinClassInfo(String.class)) : null;
        TaggedHolder source = new TaggedHolder(finder, reader, 0, false);
        // lookupClassData passes the finder's result through the reader, so the found data's
        // source is String.class. The id the finder does not know gives null.
        assertSame(String.class, source.lookupClassData(stringId).source.binaryClass);
        assertNull(source.lookupClassData(BinaryClassIds.classIdOf(Map.Entry.class)));

        NotificationState state = new NotificationState(1);
        // getNeighbors reads the descriptor's type constructor and returns that constructor's
        // supertypes as the same list object. A plain string is not a descriptor and fails the
        // cast with ClassCastException.
        assertSame(supertypes, state.getNeighbors(descriptor));
        assertThrows(ClassCastException.class, () -> state.getNeighbors("kotlin.Int"));
        BoundType bound = new BoundType(constructor);
        // createFlexibleType throws IllegalArgumentException for this call, even though the lower
        // and upper bound are the same object.
        assertThrows(IllegalArgumentException.class, () -> state.createFlexibleType(new ProtoType(), "id", bound, bound));
    }

    @Test
    public void expoNotificationsAreReadBackFromTheStatusBarAndBadgesSet() {
        Application context = RuntimeEnvironment.getApplication();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // One notification is posted with a tag and no stored request. The other carries a
        // NotificationRequestData under expo.notification_request. The presenter therefore has to
        // handle both kinds.
        manager.notify("tag", 7, new Notification.Builder(context, "c").setSmallIcon(1).setContentTitle("Title")
                .setContentText("Body").setPriority(Notification.PRIORITY_HIGH).setAutoCancel(true).build());
        NotificationContent content = new NotificationContent();
        content.title = "Saved";
        content.badge = 4;
        content.priority = NotificationPriority.LOW;
        // The request is written to a Parcel, and the marshalled bytes go into the extras. This is
        // the form that getActiveExpoNotifications reads back as a stored request.
        Parcel parcel = Parcel.obtain();
        new NotificationRequestData("saved-1", content, null).writeToParcel(parcel, 0);
        Notification own = new Notification.Builder(context, "c").setSmallIcon(1).build();
        own.extras.putByteArray("expo.notification_request", parcel.marshall());
        manager.notify(8, own);

        Map<String, NotificationContent> shown = new HashMap<>();
        TaggedHolder presenter = new TaggedHolder(context, 0);
        // The second slot holds a LazyValue, which yields a NotificationManagerCompat when it is
        // read.
        assertTrue(((LazyValue) presenter.getSecond()).getValue() instanceof NotificationManagerCompat);
        for (DeliveredNotification delivered : presenter.getActiveExpoNotifications()) {
            shown.put(delivered.request.identifier, delivered.request.content);
        }
        // A notification without a stored request gets an identifier built from its tag and id.
        // Its text, priority and auto-cancel flag are read from the notification itself, and its
        // extras are copied into data, where android.title can be found.
        NotificationContent foreign = shown.get("expo-notifications://foreign_notifications?tag=tag&id=7");
        assertEquals("Body", foreign.text);
        assertEquals(NotificationPriority.HIGH, foreign.priority);
        assertTrue(foreign.autoDismiss);
        assertEquals("Title", foreign.data.optString("android.title"));
        // The stored request comes back under its own identifier with its title, badge and
        // priority intact.
        NotificationContent saved = shown.get("saved-1");
        assertEquals("Saved", saved.title);
        assertEquals(Integer.valueOf(4), saved.badge);
        assertEquals(NotificationPriority.LOW, saved.priority);

        // On success, setBadgeCount sends a broadcast carrying badge_count and records the count
        // in the static badgeCount.
        assertTrue(NotificationState.setBadgeCount(context, 5));
        Intent broadcast = shadowOf(context).getBroadcastIntents().get(0);
        assertEquals(5, broadcast.getIntExtra("badge_count", 0));
        assertEquals(5, NotificationState.badgeCount);
        Context noLauncher = new ContextWrapper(context) {
            public Context getApplicationContext() {
                return this;
            }

            public String getPackageName() {
                return "no.such.app";
            }
        };
        // For this unknown package name, setBadgeCount returns false and badgeCount keeps the
        // earlier 5.
        assertFalse(NotificationState.setBadgeCount(noLauncher, 2));
        assertEquals(5, NotificationState.badgeCount);
        // Setting the count to zero succeeds, and afterwards neither posted notification is
        // active.
        assertTrue(NotificationState.setBadgeCount(context, 0));
        assertEquals(0, manager.getActiveNotifications().length);
    }

    /**
     * Counts its recycle calls so the tests can see when the grouped map hands a key back.
     * toString gives the name used in the map's printed form.
     */
    static final class Key implements PooledKey {
        final String name;
        int recycled;

        Key(String name) {
            this.name = name;
        }

        public void recycle() {
            recycled++;
        }

        public String toString() {
            return name;
        }
    }

    @Test
    public void glideLocksBucketsBitmapsAndDigests() {
        TaggedHolder locker = new TaggedHolder(1);
        SafeKeyLock lock = new SafeKeyLock();
        // The lock is held twice and has two interested threads. The first releaseLock therefore
        // drops only one hold and keeps the map entry. The second release empties the map, unlocks
        // fully and puts the lock back in the pool.
        lock.interestedThreads = 2;
        lock.lock.lock();
        lock.lock.lock();
        Map locks = (Map) locker.getFirst();
        locks.put("k", lock);
        locker.releaseLock("k");
        assertSame(lock, locks.get("k"));
        locker.releaseLock("k");
        assertTrue(locks.isEmpty());
        assertFalse(((ReentrantLock) lock.lock).isLocked());
        assertSame(lock, ((LockPool) locker.getSecond()).pool.peek());
        // Releasing a key that has no entry throws NullPointerException.
        assertThrows(NullPointerException.class, () -> locker.releaseLock("k"));

        TaggedHolder map = new TaggedHolder(15);
        Key a = new Key("a");
        Key b = new Key("b");
        map.addToKeyedList(a, "a1");
        // The second add under a finds the bucket a already has and recycles the key that was
        // passed in, so a.recycled becomes 1.
        map.addToKeyedList(a, "a2");
        map.addToKeyedList(b, "b1");
        assertEquals(1, a.recycled);
        // pollAnyEntry takes from the last bucket, which is b, so b1 comes out first. Within a
        // bucket, values come out newest first, so a gives a2 before a1.
        assertEquals("b1", map.pollAnyEntry());
        assertEquals("a2", map.dequeueFromAll(a));
        assertEquals("GroupedLinkedMap( {a:1}, {b:0} )", map.toString());
        // The empty bucket b is dropped and its key recycled on the way to a.
        assertEquals("a1", map.pollAnyEntry());
        assertEquals(1, b.recycled);
        // By this point both values of a are gone. pollAnyEntry returns null, and dequeueFromAll
        // on b returns null but leaves an empty b bucket, which is the only one printed.
        assertNull(map.pollAnyEntry());
        assertNull(map.dequeueFromAll(b));
        assertEquals("GroupedLinkedMap( {b:0} )", map.toString());

        // In this role, createBitmapFromSize makes a bitmap of the given size,
        // BitmapResource.recycle recycles that bitmap, and create returns a new SHA-256
        // PoolableDigest on each call.
        NotificationState pool = new NotificationState(24);
        Bitmap bitmap = pool.createBitmapFromSize(4, 2, Bitmap.Config.ARGB_8888);
        assertEquals(4, bitmap.getWidth());
        assertEquals(2, bitmap.getHeight());
        new BitmapResource(bitmap, pool).recycle();
        assertTrue(bitmap.isRecycled());
        PoolableDigest digest = (PoolableDigest) pool.create();
        assertEquals("SHA-256", digest.digest.getAlgorithm());
        assertNotSame(digest, pool.create());
    }

    @Test
    public void frescoCacheCountsLookupsAndReleasedEntriesTurnExclusive() {
        List<String> events = new ArrayList<>();
        Map<Object, SharedReference> store = new HashMap<>();
        // The delegate keeps references in a plain map, and it answers contains by testing only
        // the key k against the predicate.
        ValueCache delegate = new ValueCache() {
            public boolean contains(androidx.media3.common.l predicate) {
                return predicate.apply("k");
            }

            public int removeAll(KeyFilter filter) {
                return 0;
            }

            public SharedReference cache(Object key, SharedReference value) {
                store.put(key, value);
                return value;
            }

            public SharedReference get(Object key) {
                return store.get(key);
            }
        };
        // The proxy logs each callback's name with its key. The first get logs a miss, cache logs
        // a put and the second get logs a hit. contains adds nothing to the log.
        CacheTracker tracker = (CacheTracker) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {CacheTracker.class},
                (proxy, method, args) -> events.add(method.getName() + " " + args[0]));
        TaggedHolder cache = new TaggedHolder(delegate, tracker, 0, false);
        SharedReference ref = new SharedReference(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        assertNull(cache.get("k"));
        assertSame(ref, cache.cache("k", ref));
        assertSame(ref, cache.get("k"));
        assertTrue(cache.contains(key -> key.equals("k")));
        assertEquals(Arrays.asList("onCacheMiss k", "onCachePut k", "onCacheHit k"), events);

        LinkedHashMap<Object, CacheEntry> exclusive = new LinkedHashMap<>();
        CountingValueCache owner = new CountingValueCache() {
            public LinkedHashMap<Object, CacheEntry> getExclusiveEntries() {
                return exclusive;
            }

            // Returns ref only for an orphan entry with no clients left. Any other entry gets
            // null, so nothing is closed for it.
            public SharedReference referenceToClose(CacheEntry entry) {
                return entry.isOrphan && entry.clientCount == 0 ? ref : null;
            }

            public void maybeUpdateParams() {
                events.add("params");
            }

            public void maybeEvictEntries() {
                events.add("evict");
            }
        };
        events.clear();
        // With two clients, the first release only lowers the count, though it still updates
        // params and evicts. The second release moves the entry into the exclusive map and tells
        // the observer, which logs "e exclusive true" before the second params and evict.
        CacheEntry entry = new CacheEntry("e", (key, isExclusive) -> events.add(key + " exclusive " + isExclusive));
        entry.clientCount = 2;
        TaggedHolder releaser = new TaggedHolder(owner, 3, entry);
        releaser.release(null);
        assertTrue(exclusive.isEmpty());
        releaser.release(null);
        assertSame(entry, exclusive.get("e"));
        assertEquals(Arrays.asList("params", "evict", "e exclusive true", "params", "evict"), events);
        // A third release, with no clients left, throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> releaser.release(null));

        // An orphan with one client is not made exclusive when released. referenceToClose returns
        // ref for it, and the bitmap held by ref ends up recycled.
        CacheEntry orphan = new CacheEntry("o", null);
        orphan.clientCount = 1;
        orphan.isOrphan = true;
        new TaggedHolder(owner, 3, orphan).release(null);
        assertFalse(exclusive.containsKey("o"));
        assertTrue(((Bitmap) ref.get()).isRecycled());
    }

    @Test
    public void emojiGlyphsGetSpansUnlessTheFontDrawsThem() {
        TaggedHolder callback = new TaggedHolder(null, new SpanFactory() { }, 0, false);
        // The glyph built with 4 adds no span, so no spannable is made and the result stays null.
        // handleGlyph still returns true, so processing goes on.
        assertTrue(callback.handleGlyph("a\uD83D\uDE00b", 0, 1, new EmojiGlyph(4)));
        assertNull(callback.getResult());
        EmojiGlyph glyph = new EmojiGlyph(0);
        // The glyph built with 0, over the surrogate pair at indices 1 to 3, makes an
        // EmojiSpannable holding one EmojiGlyphSpan that has exactly that range and that glyph.
        assertTrue(callback.handleGlyph("a\uD83D\uDE00b", 1, 3, glyph));
        Spanned text = (Spanned) ((EmojiSpannable) callback.getResult()).text;
        EmojiGlyphSpan[] spans = text.getSpans(0, text.length(), EmojiGlyphSpan.class);
        assertEquals(1, spans.length);
        assertSame(glyph, spans[0].glyph);
        assertEquals(1, text.getSpanStart(spans[0]));
        assertEquals(3, text.getSpanEnd(spans[0]));
    }

    @Test
    public void protobufExtensionsAreWrittenInNumberOrderUpToTheLimit() throws Exception {
        ExtensionMessage message = new ExtensionMessage();
        MessageBase group = new MessageBase() { };
        group.unknownFields = new MessageStorage(new byte[] {8, 1});
        // The extensions are put in the order 9, 3, 5, 6. writeFieldsBefore writes them by field
        // number and stops before the limit, so the first call writes only fields 3 and 5.
        message.extensions.fields.put(new ExtensionField(9, WireFieldType.SINT32, false), -1);
        message.extensions.fields.put(new ExtensionField(3, WireFieldType.STRING, false), "hi");
        message.extensions.fields.put(new ExtensionField(5, WireFieldType.INT32, true), Arrays.asList(1, 2));
        message.extensions.fields.put(new ExtensionField(6, WireFieldType.GROUP, false), group);
        TaggedHolder writer = new TaggedHolder(message);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ProtoOutput output = new ProtoOutput(bytes);
        writer.writeFieldsBefore(6, output);
        assertArrayEquals(new byte[] {0x1a, 2, 'h', 'i', 0x28, 1, 0x28, 2}, bytes.toByteArray());
        bytes.reset();
        // The writer keeps its place between calls. Limit 100 writes the remaining fields, 6 and
        // 9, and limit 200 then adds nothing.
        writer.writeFieldsBefore(100, output);
        writer.writeFieldsBefore(200, output);
        assertArrayEquals(new byte[] {0x33, 8, 1, 0x34, 0x48, 1}, bytes.toByteArray());
        // A message with no extensions writes nothing, so the stream stays at 6 bytes.
        new TaggedHolder(new ExtensionMessage()).writeFieldsBefore(100, output);
        assertEquals(6, bytes.size());
    }

    @Test
    public void abiListsAndStatusCodesAreDecoded() throws Exception {
        byte[] manifest = {3, 0, 2, 0, 3, 'l', 'i', 'b', 0, 1, 'z'};
        // readAbiList returns the ABI name as first and the list of names as second. Changing the
        // leading byte to 9 makes it throw, and a stream that ends too early gives EOFException.
        TaggedHolder abis = TaggedHolder.readAbiList(new ByteArrayInputStream(manifest));
        assertEquals("x86_64", abis.getFirst());
        assertEquals(Arrays.asList("lib", "z"), abis.getSecond());
        manifest[0] = 9;
        assertThrows(RuntimeException.class, () -> TaggedHolder.readAbiList(new ByteArrayInputStream(manifest)));
        assertThrows(EOFException.class, () -> TaggedHolder.readAbiList(new ByteArrayInputStream(new byte[] {1, 0, 1, 0, 5, 'a'})));

        // The optional second group does not match this status line. getCallbackList returns the
        // whole match followed by every group, and the unmatched group becomes an empty string.
        Matcher matcher = Pattern.compile("^HTTP/\\d\\.\\d\\s+(\\d{3})( OK)?").matcher("HTTP/1.1 204 No Content");
        assertTrue(matcher.find(0));
        List<?> groups = new TaggedHolder(matcher, "HTTP/1.1 204 No Content").getCallbackList();
        assertEquals(Arrays.asList("HTTP/1.1 204", "204", ""), groups);

        assertEquals(2, TaggedHolder.countWrappedRows(7, 3));
        assertEquals(3, TaggedHolder.countWrappedRows(2, 0));
    }
}
