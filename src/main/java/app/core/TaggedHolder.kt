/*
 * Holds two untyped slots, first and second, whose contents depend on an integer kind fixed by the
 * constructor. Each method casts the slots to the types one particular kind stores, so a method
 * only works on instances built for that kind and otherwise fails at the cast. Kind 15 links keyed
 * buckets of values around a sentinel node, with a map for lookup. Kind 1 pairs a map of counted
 * locks with a small pool, and kind 11 streams extension fields in field-number order. Other kinds
 * wrap a value cache with a tracker, run fragment lifecycle dispatch, build emoji spans, or read
 * active notifications through a context.
 */
package app.core

import android.animation.Animator
import android.app.NotificationManager
import android.content.Context
import android.graphics.ColorSpace
import android.net.Uri
import android.os.Parcel
import android.text.Spannable
import android.text.SpannableString
import android.util.Log
import android.util.SparseIntArray
import android.view.animation.Animation
import android.widget.EditText
import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArrayList
import java.util.regex.Matcher
import org.json.JSONException
import org.json.JSONObject

/**
 * Each interface method reads the slots of its own kind. contains, removeAll, cache and get expect
 * a value cache in first. release expects a cache entry with its counting cache, handleGlyph and
 * getResult build spans, and lookupClassData expects a class finder with a reader.
 */
class TaggedHolder : ValueReleaser, ValueCache, ClassDataSource, Callback {
    /**
     * Fixed at construction; only toString reads it, to pick the bucket listing for kind 15.
     */
    public val kind: Int
    /**
     * Several methods replace the slots later: writeFieldsBefore advances second, handleGlyph
     * creates first on first use, and callbackList fills second on demand.
     */
    var first: Any? = null
    var second: Any? = null

    /**
     * The order is crossed: the third argument lands in first and the first argument in second.
     */
    constructor(first: Any?, second: Int, third: Any?) {
        this.kind = second
        this.first = third
        this.second = first
    }

    /**
     * The flag is not stored; only the kind and the two values are kept, in order.
     */
    constructor(first: Any?, second: Any?, third: Int, fourth: Boolean) {
        this.kind = third
        this.first = first
        this.second = second
    }

    /**
     * Both slots stay null until a method or a caller fills them.
     */
    constructor(first: Int, second: Boolean) {
        this.kind = first
    }

    /**
     * Kind 1 gets a lock map and a LockPool(1), 14 gets two sparse counters, and 15 gets a
     * null-keyed sentinel node and a bucket map. Kind 21 gets two maps, 25 gets only a map in
     * second with first left null, and any other value gets a LinkedList in first for runOrQueue.
     */
    constructor(first: Int) {
        this.kind = first
        if (first != 1) {
            if (first == 14) {
                this.first = SparseIntArray()
                this.second = SparseIntArray()
                return
            } else if (first == 15) {
                this.first = KeyedNode(null)
                this.second = HashMap<Any?, Any?>()
                return
            } else if (first == 21) {
                this.first = HashMap<Any?, Any?>()
                this.second = HashMap<Any?, Any?>()
                return
            } else if (first != 25) {
                this.first = LinkedList<Any>()
                return
            }
            // Reached only for kind 25, since every other branch either returns or takes the else
            // path.
            this.second = HashMap<Any?, Any?>()
        } else {
            this.first = HashMap<Any?, Any?>()
            this.second = LockPool(1)
        }
    }

    /**
     * Type 6 pairs the context with a helper built from it; any other type pairs it with a lazily
     * created listener wrapper that refers back to this holder.
     */
    constructor(context: Context, type: Int) {
        this.kind = type
        if (type != 6) {
            this.first = context
            this.second = LazyValue(ListenerWrapper(12, this))
        } else {
            val obj = ContextBoundHelper(context)
            this.first = context
            this.second = obj
        }
    }

    /**
     * Kind 17 keeps the color space, plus a pair only when both numbers are set. (3, 4) stores
     * Pair(3, 4), while (-1, 4) or (3, -1) stores null.
     */
    constructor(first: Int, second: Int, next: ColorSpace?) {
        this.kind = 17
        this.first = next
        this.second = if (first != -1 && second != -1) Pair(first, second) else null
    }

    constructor(text: TextProvider) {
        this.kind = 24
        this.first = HashMap<Any?, Any?>()
        this.second = text
    }

    constructor(root: BufferSource?, pooledByteStreams: ByteStreamPool) {
        this.kind = 29
        this.first = root
        this.second = pooledByteStreams
    }

    /**
     * Wraps the list in an unmodifiable view, so writes through second throw
     * UnsupportedOperationException.
     */
    constructor(first: String, second: ArrayList<*>) {
        this.kind = 27
        this.first = first
        this.second = Collections.unmodifiableList(second)
    }

    /**
     * Kind 8 keeps a copy-on-write list of callbacks in first and the fragment manager in second,
     * both read by dispatchFragment.
     */
    constructor(v: androidx.fragment.app.v) {
        this.kind = 8
        this.first = CopyOnWriteArrayList<Any>()
        this.second = v
    }

    /**
     * Kind 7 holds either an animation in first or an animator in second, with the other slot
     * null.
     */
    constructor(animation: Animation?) {
        this.kind = 7
        this.first = animation
        this.second = null
    }

    constructor(animator: Animator?) {
        this.kind = 7
        this.first = null
        this.second = animator
    }

    /**
     * Builds parallel color and position arrays sized by items. fractions must have at least as
     * many entries, or the copy throws IndexOutOfBoundsException.
     */
    constructor(items: ArrayList<Int>, fractions: ArrayList<Float>) {
        this.kind = 13
        val sz = items.size
        this.first = IntArray(sz)
        this.second = FloatArray(sz)
        for (i in 0..<sz) {
            (this.first as IntArray)[i] = items.get(i)
            (this.second as FloatArray)[i] = fractions.get(i)
        }
    }

    /**
     * Two values are spread over positions 0 and 1.
     */
    constructor(first: Int, second: Int) {
        this.kind = 13
        this.first = intArrayOf(first, second)
        this.second = floatArrayOf(0.0f, 1.0f)
    }

    /**
     * Three values sit at 0, 0.5 and 1, so the middle one is centered.
     */
    constructor(first: Int, second: Int, third: Int) {
        this.kind = 13
        this.first = intArrayOf(first, second, third)
        this.second = floatArrayOf(0.0f, 0.5f, 1.0f)
    }

    /**
     * The watcher stays in second, and one editable factory is shared by every field built this
     * way.
     */
    constructor(first: EditText) {
        this.kind = 4
        this.first = first
        val watcher = EditTextWatcher(first)
        this.second = watcher
        first.addTextChangedListener(watcher)
        // Double-checked creation: the outer check skips the lock once the factory exists, and the
        // inner check stops two threads from each creating one.
        if (WatcherEditableFactory.instance == null) {
            synchronized(WatcherEditableFactory.lock) {
                if (WatcherEditableFactory.instance == null) {
                    val factory = WatcherEditableFactory()
                    try {
                        // Loads the class without initializing it; if the lookup fails, the
                        // factory is still published with watcherClass unset.
                        WatcherEditableFactory.watcherClass = Class.forName("android.text.DynamicLayout\$ChangeWatcher", false, WatcherEditableFactory::class.java.classLoader)
                    } catch (th: Throwable) {
                        // the watcher class is optional
                    }
                    WatcherEditableFactory.instance = factory
                }
            }
        }
        // Runs on every construction, so each EditText gets the same shared factory instance.
        first.setEditableFactory(WatcherEditableFactory.instance)
    }

    /**
     * Kind 11 keeps the iterator in first and its current entry in second. second stays null when
     * there are no extensions.
     */
    constructor(c: ExtensionMessage) {
        this.kind = 11
        val itr = (c.extensions.fields.entrySet() as EntrySetView).iterator()
        this.first = itr
        if (itr.hasNext()) {
            this.second = itr.next()
        }
    }

    constructor(matcher: Matcher?, input: CharSequence) {
        this.kind = 28
        this.first = matcher
    }

    // Appends the value to the key's bucket, inserting a new bucket before the sentinel when missing.
    fun addToKeyedList(key: PooledKey, value: Any?) {
        val map = this.second as HashMap<PooledKey?, KeyedNode?>
        var node = map[key]
        // A missing key gets a fresh bucket; an existing bucket already owns an equal key, so the
        // passed key goes back to its pool.
        if (node == null) {
            node = KeyedNode(key)
            node.prev = node
            val sentinel = this.first as KeyedNode
            // Splices the node between the sentinel's previous node and the sentinel, making it
            // the tail that pollAnyEntry visits first.
            node.prev = sentinel.prev
            node.next = sentinel
            sentinel.prev = node
            node.prev!!.next = node
            map[key] = node
        } else {
            key.recycle()
        }
        // The value list is created lazily, on the first add.
        if (node.values == null) {
            node.values = ArrayList<Any>()
        }
        node.values!!.add(value)
    }

    /**
     * Drops one interest in the lock for safeKey. A count of 2 becomes 1 and the entry stays
     * mapped. A count of 1 becomes 0, the entry is removed, and its object is pooled if fewer than
     * 10 are idle.
     */
    public fun releaseLock(safeKey: String?) {
        val heldLock: SafeKeyLock
        synchronized(this as Any) {
            val found = (this.first as HashMap<String?, SafeKeyLock>).get(safeKey)
            // A missing key fails here with that message, rather than at the later cast.
            Guards.notNull(found, "Argument must not be null")
            heldLock = found as SafeKeyLock
            val count = heldLock.interestedThreads
            if (count < 1) {
                throw IllegalStateException("Cannot release a lock that is not held, safeKey: " + safeKey + ", interestedThreads: " + heldLock.interestedThreads)
            }
            val remaining = count - 1
            heldLock.interestedThreads = remaining
            if (remaining == 0) {
                val msRemove = (this.first as HashMap<String?, SafeKeyLock>).remove(safeKey)
                // Checks that the map still held the very lock object that was just counted down.
                if (msRemove != heldLock) {
                    throw IllegalStateException("Removed the wrong lock, expected to remove: " + heldLock + ", but actually removed: " + msRemove + ", safeKey: " + safeKey)
                }
                val lockPool = this.second as LockPool
                synchronized(lockPool.pool) {
                    // Caps the pool at 10 idle lock objects; any beyond that are not kept.
                    if (lockPool.pool.size < 10) {
                        lockPool.pool.offer(msRemove)
                    }
                }
            }
        }
        // The underlying lock is released only after leaving the holder's monitor.
        heldLock.lock.unlock()
    }

    // Takes a value from the bucket before the sentinel, dropping buckets that turn out empty.
    public fun pollAnyEntry(): Any? {
        val sentinel = this.first as KeyedNode
        var node = sentinel.prev
        while (true) {
            var inner: Any? = null
            // Reaching the sentinel means no bucket had a value left, so null is returned.
            if (node == sentinel) {
                return null
            }
            val list = node!!.values
            val size = if (list != null) list.size else 0
            if (size > 0) {
                // Takes from the end of the list, so the most recently added value of a bucket
                // comes out first.
                inner = node.values!!.removeAt(size - 1)
            }
            if (inner != null) {
                return inner
            }
            // For an empty bucket, it unlinks the bucket, drops its map entry and recycles its
            // key. node.prev still points to the predecessor after unlinking, so the walk goes on
            // toward the head.
            val pred = node.prev!!
            pred.next = node.next
            node.next!!.prev = pred
            (this.second as HashMap<Any?, KeyedNode>).remove(node.key)
            (node.key as PooledKey).recycle()
            node = node.prev!!
        }
    }

    /**
     * Writes each pending extension whose number is below i, and keeps the first one at or above i
     * in second for the next call. With fields 1, 3 and 7, a call with 5 writes 1 and 3 and holds
     * 7; a call with 10 then writes 7 and clears second.
     */
    public fun writeFieldsBefore(i: Int, output: ProtoOutput) {
        val iterator = this.first as Iterator<Map.Entry<ExtensionField?, Any?>>
        var entry = this.second as Map.Entry<ExtensionField?, Any?>?
        while (entry != null && entry.key!!.number < i) {
            val field = entry.key
            val value = entry.value
            val defaults = ExtensionSet.EMPTY
            val fieldType = field!!.fieldType
            val number = field.number
            if (field.repeated) {
                // A repeated field writes each list element under the same field number.
                for (item in value as List<*>) {
                    if (fieldType == WireFieldType.GROUP) {
                        val group = item as ProtoMessage
                        // A group is bracketed by a start tag and an end tag around the message's
                        // own bytes, instead of being written as one element.
                        output.writeTag(number, 3)
                        group.writeTo(output)
                        output.writeTag(number, 4)
                    } else {
                        output.writeTag(number, fieldType.wireType)
                        ExtensionSet.writeElement(output, fieldType, item)
                    }
                }
            } else if (fieldType == WireFieldType.GROUP) {
                val group2 = value as ProtoMessage
                output.writeTag(number, 3)
                group2.writeTo(output)
                output.writeTag(number, 4)
            } else {
                output.writeTag(number, fieldType.wireType)
                ExtensionSet.writeElement(output, fieldType, value)
            }
            // Advances both the local and the stored entry, so the next call resumes where this
            // one stopped.
            if (iterator.hasNext()) {
                entry = iterator.next()
                this.second = entry
            } else {
                entry = null
                this.second = null
            }
        }
    }

    override fun contains(duration: androidx.media3.common.l?): Boolean {
        return (this.first as ValueCache).contains(duration)
    }

    /**
     * Returns one client's hold on a cache entry. When the count reaches zero on an entry that is
     * not orphaned, the entry becomes exclusive again. The reference to close is chosen under the
     * cache's lock but closed after leaving it. The cache then re-checks its parameters and
     * evicts.
     */
    override fun release(value: Any?) {
        val owner = this.second as CountingValueCache
        var entry: CacheEntry? = this.first as CacheEntry?
        var weFinishedDecodingInternal = false
        val toClose = synchronized(owner) {
            synchronized(owner) {
                val originalDecoded = entry!!.clientCount
                // A count already at zero fails the state check, so a second release of the same
                // hold is caught.
                Assertions.checkState(originalDecoded > 0)
                entry!!.clientCount = originalDecoded - 1
            }
            synchronized(owner) {
                // Orphaned entries, or entries still used by other clients, stay out of the
                // exclusive map.
                if (entry!!.isOrphan || entry!!.clientCount != 0) {
                    weFinishedDecodingInternal = false
                } else {
                    owner.exclusiveEntries.put(entry!!.key, entry)
                    weFinishedDecodingInternal = true
                }
            }
            owner.referenceToClose(entry!!)
        }
        SharedReference.closeSafely(toClose)
        // The observer is told only when this release made the entry exclusive.
        entry = if (weFinishedDecodingInternal) entry else null
        if (entry != null) {
            val observer = entry!!.observer
            if (observer != null) {
                observer.onExclusivityChanged(entry!!.key, true)
            }
        }
        owner.maybeUpdateParams()
        owner.maybeEvictEntries()
    }

    /**
     * Spans each matched glyph over i to i2 on a spannable built lazily from the input. An
     * existing Spannable is wrapped as is, and other text is copied into a SpannableString. Glyphs
     * with flag bit 4 set get no span but still return true, so matching goes on.
     */
    override fun handleGlyph(charSequence: CharSequence?, i: Int, i2: Int, glyph: EmojiGlyph?): Boolean {
        if ((glyph!!.flags and 4) > 0) {
            return true
        }
        if (this.first == null) {
            this.first = EmojiSpannable(if (charSequence is Spannable) charSequence else SpannableString(charSequence))
        }
        val factory = this.second as SpanFactory
        factory.javaClass
        (this.first as EmojiSpannable).setSpan(EmojiGlyphSpan(glyph), i, i2, 33)
        return true
    }

    /**
     * Stays null when no glyph was ever spanned.
     */
    override fun getResult(): Any? {
        return this.first as EmojiSpannable?
    }

    override fun removeAll(filter: KeyFilter?): Int {
        return (this.first as ValueCache).removeAll(filter)
    }

    /**
     * Finds the class descriptor through the finder with the default metadata version and reads
     * its data; it returns null when no descriptor is found.
     */
    override fun lookupClassData(classId: ClassKey): ClassDataResult? {
        val module = this.first as ClassFinder
        val notFoundClasses = this.second as ClassDataReader
        notFoundClasses.components().configuration.javaClass
        val annotation = DataConfigParser.findClassDescriptor(module, classId, MetadataVersions.DEFAULT)
        if (annotation != null) {
            BinaryClassIds.classIdOf(annotation.binaryClass).equals(classId)
            return notFoundClasses.readClassData(annotation)
        }
        return null
    }

    /**
     * The tracker is told about the put before the put is delegated.
     */
    override fun cache(key: Any?, continuation: SharedReference?): SharedReference? {
        (this.second as CacheTracker).onCachePut(key)
        return (this.first as ValueCache).cache(key, continuation)
    }

    /**
     * Reports a hit or a miss to the tracker, then returns the delegate's result unchanged, which
     * is null on a miss.
     */
    override fun get(key: Any?): SharedReference? {
        val tracker = this.second as CacheTracker
        val ref = (this.first as ValueCache).get(key)
        if (ref == null) {
            tracker.onCacheMiss(key)
            return ref
        }
        tracker.onCacheHit(key)
        return ref
    }

    /**
     * Each dispatch method passes true to the ancestor's dispatcher whatever z is; z itself only
     * reaches the local callback pass.
     */
    public fun dispatchCreate(z: Boolean) {
        dispatchFragment(z) { it -> it.dispatchCreate(true) }
    }

    public fun dispatchActivityCreated(z: Boolean) {
        val host = (this.second as androidx.fragment.app.v).u.m
        dispatchFragment(z) { it -> it.dispatchActivityCreated(true) }
    }

    public fun dispatchStart(z: Boolean) {
        dispatchFragment(z) { it -> it.dispatchStart(true) }
    }

    public fun dispatchResume(z: Boolean) {
        dispatchFragment(z) { it -> it.dispatchResume(true) }
    }

    public fun dispatchPause(z: Boolean) {
        dispatchFragment(z) { it -> it.dispatchPause(true) }
    }

    public fun dispatchStop(z: Boolean) {
        dispatchFragment(z) { it -> it.dispatchStop(true) }
    }

    public fun dispatchDestroyView(z: Boolean) {
        val host = (this.second as androidx.fragment.app.v).u.m
        dispatchFragment(z) { it -> it.dispatchDestroyView(true) }
    }

    public fun dispatchDestroy(z: Boolean) {
        dispatchFragment(z) { it -> it.dispatchDestroy(true) }
    }

    public fun dispatchSaveState(z: Boolean) {
        dispatchFragment(z) { it -> it.dispatchSaveState(true) }
    }

    public fun dispatchLowMemory(z: Boolean) {
        dispatchFragment(z) { it -> it.dispatchLowMemory(true) }
    }

    public fun dispatchConfigChanged(z: Boolean) {
        dispatchFragment(z) { it -> it.dispatchConfigChanged(true) }
    }

    public fun dispatchMultiWindowChanged(z: Boolean) {
        dispatchFragment(z) { it -> it.dispatchMultiWindowChanged(true) }
    }

    public fun dispatchPictureInPictureChanged(z: Boolean) {
        dispatchFragment(z) { it -> it.dispatchPictureInPictureChanged(true) }
    }

    public fun dispatchOptionsMenuClosed(z: Boolean) {
        dispatchFragment(z) { it -> it.dispatchOptionsMenuClosed(true) }
    }

    // Forwards to the parent fragment manager's dispatcher first; registered callbacks are never expected here.
    private fun dispatchFragment(z: Boolean, block: (dispatcher: TaggedHolder) -> Unit) {
        val v = this.second as androidx.fragment.app.v
        val owner = v.w
        // The ancestor's dispatcher does the same with its own owner, so the call climbs through
        // every ancestor before this level's list is read. A manager with no owner starts with its
        // own list.
        if (owner != null) {
            block(owner.parentFragmentManager.l)
        }
        val stack = this.first as CopyOnWriteArrayList<*>
        val it = stack.iterator()
        while (it.hasNext()) {
            val next = it.next()
            if (next != null) {
                throw ClassCastException()
            }
            if (z) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Created on first read and cached in second, so later reads return the same CallbackList.
     */
    val callbackList: List<Any?>
        get() {
            if (this.second == null) {
                this.second = CallbackList(this)
            }
            return this.second as CallbackList
        }

    /**
     * Clears only the first counter; the second SparseIntArray keeps its entries.
     */
    fun clearCounts() {
        (this.first as SparseIntArray).clear()
    }

    // Moves the key's bucket next to the sentinel and takes its last value.
    fun dequeueFromAll(key: PooledKey?): Any? {
        val map = this.second as HashMap<PooledKey?, KeyedNode?>
        var node = map[key]
        // An unknown key gets an empty bucket, so the key is kept even when nothing is returned.
        if (node == null) {
            node = KeyedNode(key)
            map[key] = node
        } else {
            key!!.recycle()
        }
        // Unlinks the node and relinks it right after the sentinel. addToKeyedList appends at the
        // tail and pollAnyEntry starts there, so buckets read here are the last to be polled.
        val pred = node.prev!!
        pred.next = node.next
        node.next!!.prev = pred
        node.next = (this.first as KeyedNode).next
        node.prev = this.first as KeyedNode
        node.next!!.prev = node
        node.prev!!.next = node
        val list = node.values
        val size = if (list != null) list.size else 0
        // Like pollAnyEntry, returns the last value added; an empty bucket gives null but stays
        // linked.
        if (size > 0) {
            return node.values!!.removeAt(size - 1)
        }
        return null
    }

    override fun toString(): String {
        // Kind 15 lists buckets from head to tail as {key:count}. Buckets k with 2 values and j
        // with none print GroupedLinkedMap( {k:2}, {j:0} ), and an empty map prints
        // GroupedLinkedMap(  ).
        if (this.kind == 15) {
            val sb = StringBuilder("GroupedLinkedMap( ")
            var any = false
            val sentinel = this.first as KeyedNode
            var node = sentinel.next
            while (node != sentinel) {
                any = true
                sb.append('{')
                sb.append(node!!.key)
                sb.append(':')
                val list = node.values
                sb.append(if (list != null) list.size else 0)
                sb.append("}, ")
                node = node.next
            }
            if (any) {
                // Removes the trailing comma and space after the last bucket.
                sb.delete(sb.length - 2, sb.length)
            }
            return sb.append(" )").toString()
        }
        return super.toString()
    }

    /**
     * Turns each active status-bar notification into a delivered-notification record stamped with
     * its post time. If the extras carry parcel bytes of a stored request, they are unmarshalled
     * back into that request. If not, or if that fails and is logged, a request is built from the
     * title, texts, flags, priority, vibration, sound and extras.
     */
    fun getActiveExpoNotifications(): ArrayList<DeliveredNotification> {
        val notification = (this.first as Context).getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val activeNotifications = notification.getActiveNotifications()
        val arrayList = ArrayList<DeliveredNotification>()
        for (statusBarNotification in activeNotifications) {
            val notification2 = statusBarNotification.getNotification()
            var entry: DeliveredNotification? = null
            val byteArray = notification2.extras.getByteArray("expo.notification_request")
            if (byteArray != null) {
                try {
                    val obtain = Parcel.obtain()
                    obtain.unmarshall(byteArray, 0, byteArray.size)
                    // Rewinds after unmarshall, since createFromParcel reads from the current
                    // position.
                    obtain.setDataPosition(0)
                    val request = NotificationRequestData.CREATOR.createFromParcel(obtain) as NotificationRequestData
                    obtain.recycle()
                    entry = DeliveredNotification(request, Date(statusBarNotification.getPostTime()))
                } catch (e: Exception) {
                    Log.e("expo-notifications", "Could not have unmarshalled NotificationRequest from (" + statusBarNotification.getTag() + ", " + statusBarNotification.getId() + ").")
                }
            }
            if (entry == null) {
                val fromExternalAppNotification = NotificationContent()
                fromExternalAppNotification.useDefaultSound = true
                fromExternalAppNotification.sound = null
                fromExternalAppNotification.useDefaultVibration = true
                fromExternalAppNotification.vibrationPattern = null
                val text = notification2.extras.getCharSequence("android.title")
                fromExternalAppNotification.title = if (text != null) text.toString() else null
                val text2 = notification2.extras.getCharSequence("android.text")
                fromExternalAppNotification.text = if (text2 != null) text2.toString() else null
                val text3 = notification2.extras.getCharSequence("android.subText")
                fromExternalAppNotification.subtitle = if (text3 != null) text3.toString() else null
                // Flag bits are copied as booleans: bit 16 sets autoDismiss and bit 2 sets sticky.
                fromExternalAppNotification.autoDismiss = (notification2.flags and 16) != 0
                fromExternalAppNotification.sticky = (notification2.flags and 2) != 0
                val priorityArr = NotificationPriority.values()
                var priority: NotificationPriority? = null
                // Keeps the first priority whose native value matches; if none matches, the
                // priority stays null.
                for (priority2 in priorityArr) {
                    if (priority2.nativeValue == notification2.priority) {
                        priority = priority2
                        break
                    }
                }
                fromExternalAppNotification.priority = priority
                val longArray = notification2.vibrate
                // These replace the defaults set above, so the notification's own vibration
                // pattern and sound are used even when null.
                fromExternalAppNotification.useDefaultVibration = false
                fromExternalAppNotification.vibrationPattern = longArray
                val uri = notification2.sound
                fromExternalAppNotification.useDefaultSound = false
                fromExternalAppNotification.sound = uri
                val bundle = notification2.extras
                val jSONObject = JSONObject()
                // Each extra is wrapped for JSON; a key that fails is logged and left out, and the
                // rest still go in.
                for (str in bundle.keySet()) {
                    try {
                        jSONObject.put(str, JSONObject.wrap(bundle.get(str)))
                    } catch (e2: JSONException) {
                        Log.d("expo-notifications", "Error encountered while serializing Android notification extras: " + str + " -> " + bundle.get(str), e2)
                    }
                }
                fromExternalAppNotification.data = jSONObject
                val builder = Uri.parse("expo-notifications://foreign_notifications").buildUpon()
                val tag = statusBarNotification.getTag()
                if (tag != null) {
                    builder.appendQueryParameter("tag", tag)
                }
                builder.appendQueryParameter("id", Integer.toString(statusBarNotification.getId()))
                entry = DeliveredNotification(NotificationRequestData(builder.toString(), fromExternalAppNotification, null), Date(statusBarNotification.getPostTime()))
            }
            arrayList.add(entry)
        }
        return arrayList
    }

    /**
     * With a target in second the action runs at once; otherwise it waits in first's queue, in
     * arrival order.
     */
    fun runOrQueue(runnable: DeferredAction) {
        val target = this.second
        if (target != null) {
            runnable.apply(target)
        } else {
            (this.first as LinkedList<Any>).add(runnable)
        }
    }

    companion object {
        // Reads an arch id byte followed by a length-prefixed list of UTF-8 strings.
        @JvmStatic
        @Throws(IOException::class)
        fun readAbiList(inputStream: InputStream): TaggedHolder {
            val dataInputStream = DataInputStream(inputStream)
            val archId = dataInputStream.readByte()
            // Ids 1 to 4 map to ABI names; any other byte throws.
            val str = if (archId.toInt() == 1)
                "arm64-v8a"
            else if (archId.toInt() == 2)
                "armeabi-v7a"
            else if (archId.toInt() == 3)
                "x86_64"
            else if (archId.toInt() == 4)
                "x86"
            else
                throw RuntimeException("Unrecognized arch id: ${archId.toInt()}")
            // Masks to 16 unsigned bits, so a stored short of -1 means 65535 entries. Each string
            // uses the same unsigned length prefix.
            val count = dataInputStream.readShort().toInt() and 65535
            val list = ArrayList<String>()
            repeat(count) {
                val bytes = ByteArray(dataInputStream.readShort().toInt() and 65535)
                dataInputStream.readFully(bytes)
                list.add(String(bytes, StandardCharsets.UTF_8))
            }
            // Builds a kind 27 holder with the ABI name in first and the strings as a read-only
            // list.
            return TaggedHolder(str, list)
        }

        // Counts completed rows of maxWidth over charCount steps, adding one when the remainder would overflow.
        @JvmStatic
        fun countWrappedRows(charCount: Int, maxWidth: Int): Int {
            var rows = 0
            var width = 0
            // For charCount 5 and maxWidth 2, the width resets after steps 2 and 4 and ends at 1,
            // giving 2 rows. When maxWidth is at least 1 the width never passes it, so the second
            // branch and the extra row apply only when maxWidth is zero or below. In that case
            // each step counts a row and one more is added, so charCount 3 gives 4.
            repeat(charCount) {
                width++
                if (width == maxWidth) {
                    rows++
                    width = 0
                } else if (width > maxWidth) {
                    rows++
                    width = 1
                }
            }
            if (width + 1 > maxWidth) {
                return rows + 1
            }
            return rows
        }
    }
}
