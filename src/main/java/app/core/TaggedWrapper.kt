/*
 * Adapts many callback and adapter interfaces onto one class: the constructor fixes an integer
 * kind and a target object, and each method casts target to the type it needs, so calling a method
 * on an instance built for another kind fails with a ClassCastException. Paths covered include
 * menu presenter callbacks, ContentInfo accessors, image decoding by format, memory-cache lookup
 * and key building, profile-installer result logging, fragment result routing, completion
 * callbacks, and class-header annotation visiting. Only openSubMenu, closeMenu, onFailure,
 * onSuccess and toString branch on kind; the rest assume it from target's type.
 */
package app.core

import android.content.ClipData
import android.content.ContentResolver
import android.content.res.Configuration
import android.content.res.Resources
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.ColorSpace
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.view.ContentInfo
import android.widget.EditText
import androidx.fragment.app.v as FragmentManager
import androidx.profileinstaller.ProfileInstallReceiver
import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.exception.UnexpectedException
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.Collections
import kotlin.coroutines.Continuation

/**
 * Multi-purpose adapter: [kind] selects which behaviour a call uses and
 * [target] holds the object that behaviour works on.
 */
class TaggedWrapper : ThumbQuery, MenuPresenterCallback, ContentTranscoder, ContentInfoView, ComponentFactory,
    PictureDecoder, BufferRewinder, StringAppendable, MapSupplier, ResultCallback, CompletionListener,
    InstallDiagnostics, AnnotationArgVisitor {

    /**
     * Fixed at construction; the explicit constructors set 14, 25, 15, 16 or 10, and the others
     * take the value from the caller.
     */
    @JvmField
    val kind: Int

    /**
     * Mutable and untyped; whatever is stored here must match the cast done by the method called
     * later.
     */
    @JvmField
    var target: Any? = null

    companion object {
        /**
         * Volatile so a reference written on one thread is seen by readers on others; no method in
         * this class reads or writes it.
         */
        @Volatile
        @JvmField
        var sInstance: TaggedWrapper? = null

        /**
         * Single-column projection that queryThumbnail passes, so its cursor holds only the
         * thumbnail DATA path.
         */
        @JvmField
        val dataProjection = arrayOf(MediaStore.Video.Thumbnails.DATA)

        /**
         * Rewrites s in place: each character equal to any entry of array becomes c, and the inner
         * break stops at the first match. Example: "a-b_c" with ['-','_'] and ' ' gives "a b c";
         * an empty array leaves s unchanged.
         */
        @JvmStatic
        fun replaceChars(s: StringBuilder, array: CharArray, c: Char) {
            for (i in 0 until s.length) {
                for (c1 in array) {
                    if (s[i] == c1) {
                        s.setCharAt(i, c)
                        break
                    }
                }
            }
        }

        /**
         * Maps the first four ordinals to the same numbers (ordinal 2 gives 2); any later constant
         * throws StyleFormatException with code 4.
         */
        @JvmStatic
        @Throws(StyleFormatException::class)
        fun encodeDateStyle(s: DateStyle): Int {
            return when (s.ordinal) {
                0 -> 0
                1 -> 1
                2 -> 2
                3 -> 3
                else -> throw StyleFormatException("Invalid DateStyle: $s", 4)
            }
        }

        /**
         * Same mapping as encodeDateStyle for the other enum, with the same exception and code for
         * ordinals above 3.
         */
        @JvmStatic
        @Throws(StyleFormatException::class)
        fun encodeDateStyleAlt(s: DateStyleOption): Int {
            return when (s.ordinal) {
                0 -> 0
                1 -> 1
                2 -> 2
                3 -> 3
                else -> throw StyleFormatException("Invalid DateStyle: $s", 4)
            }
        }
    }

    /**
     * Stores both values unchecked; the caller must pair kind with a target of the matching type.
     */
    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    /**
     * Each key is cast to String, which throws for other key types, and validated before the map
     * is wrapped; the unmodifiable wrapper is a view, so later changes to the passed map still
     * show through get() and appendTo.
     */
    constructor(entries: Map<*, *>) {
        this.kind = 14
        for (k in entries.keys) {
            ParamKeys.validate(k as String)
        }
        this.target = Collections.unmodifiableMap(entries)
    }

    /**
     * The loader becomes the target that getCacheValue and newCacheKey read for options, memory
     * cache and keyers.
     */
    constructor(loader: FetchListener, settings: LoaderSettings?) {
        this.kind = 25
        this.target = loader
    }

    /**
     * Always starts with StateFlag(1, false) as target.
     */
    constructor(owner: StateOwner?) {
        this.kind = 15
        val b = false
        this.target = StateFlag(1, b)
    }

    /**
     * Kind 6 gets a Handler on the main looper, 21 an empty ArrayList, 27 keeps a null target, and
     * any other kind an empty HashSet.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            6 -> this.target = Handler(Looper.getMainLooper())
            21 -> this.target = ArrayList<Any?>()
            27 -> {}
            else -> this.target = HashSet<Any?>()
        }
    }

    /**
     * The EditText is wrapped in an EditTextHelper rather than stored directly.
     */
    constructor(text: EditText) {
        this.kind = 16
        this.target = EditTextHelper(text)
    }

    /**
     * getClip, getSource2, getFlags, getContentInfo and toString all read this ContentInfo.
     */
    constructor(info: ContentInfo) {
        this.kind = 10
        this.target = info
    }

    override fun getClip(): ClipData {
        return (this.target as ContentInfo).clip
    }

    /**
     * Chooses a collector for array-valued annotation arguments: "data" and "filePartClassNames"
     * get mode 0, "strings" gets mode 1, and any other name returns null so that argument is
     * skipped.
     */
    override fun registerMethodVisitor(p: SimpleName): AnnotationArrayVisitor? {
        val name = p.asString()
        if ("data" != name && "filePartClassNames" != name) {
            return if ("strings" == name)
                StringArrayCollector(this, 1)
            else
                null
        } else {
            return StringArrayCollector(this, 0)
        }
    }

    /** Looks up the mini thumbnail (kind 1) of the video whose id is the last URI segment. */
    override fun queryThumbnail(uri: Uri): Cursor? {
        // The last path segment is taken as the video id and passed as a bound selection argument,
        // not spliced into the SQL text; the caller owns and must close the returned cursor.
        val listPosition = uri.lastPathSegment
        return (this.target as ContentResolver).query(
            MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, dataProjection, "kind = 1 AND video_id = ?",
            arrayOf(listPosition), null
        )
    }

    /**
     * Kind 2 returns false for the presenter's own menu; for any other menu it records the
     * sub-menu item id and returns the callback's answer, or false with no callback. Other kinds
     * notify the window callback with feature id 108 only for a root menu with an action bar and a
     * live delegate, and return true in every case.
     */
    override fun openSubMenu(menu: MenuBuilder): Boolean {
        when (kind) {
            2 -> {
                val presenter = this.target as MenuPresenter
                val ownMenu = presenter.menu
                var handled = false
                if (menu !== ownMenu) {
                    // Any menu other than the presenter's own is treated as a sub-menu here, so
                    // the cast throws for a different top-level menu.
                    presenter.openSubMenuId = (menu as SubMenuModel).item.itemId
                    val callback = presenter.callback
                    if (callback != null) {
                        handled = callback.openSubMenu(menu)
                    }
                }
                return handled
            }
            else -> {
                val delegate = this.target as CancellableTask
                if (menu === menu.rootMenu() && delegate.hasActionBar) {
                    val callback = delegate.window.callback
                    if (callback != null && !delegate.destroyed) {
                        callback.onMenuOpened(108, menu)
                    }
                }
                return true
            }
        }
    }

    /**
     * Returning null makes nested annotation arguments be skipped.
     */
    override fun compileCallSite(uf: ClassKey, p: SimpleName): AnnotationArgVisitor? = null

    /**
     * Kind 2 closes a sub-menu's whole tree from its root with false before forwarding to the
     * presenter callback; other kinds look up the panel of the root menu and close it.
     */
    override fun closeMenu(menu: MenuBuilder, allMenusAreClosing: Boolean) {
        when (kind) {
            2 -> {
                if (menu is SubMenuModel) {
                    menu.parentMenu.rootMenu().close(false)
                }
                val callback = (this.target as MenuPresenter).callback
                callback?.closeMenu(menu, allMenusAreClosing)
            }
            else -> {
                val delegate = this.target as CancellableTask
                var panelMenu = menu
                val rootMenu = panelMenu.rootMenu()
                // A sub-menu is closed through the panel of its root menu.
                val closingSubMenu = rootMenu !== panelMenu
                if (closingSubMenu) {
                    panelMenu = rootMenu
                }
                val panels = delegate.panels
                // A null panel array counts as empty, so no panel is found and nothing is closed.
                val panelCount = panels?.size ?: 0
                var panel: ViewState? = null
                var i = 0
                while (i < panelCount) {
                    // Null slots are skipped and the first panel whose menu is the same instance
                    // wins.
                    val candidate = panels!![i]
                    if (candidate != null && candidate.menu === panelMenu) {
                        panel = candidate
                        break
                    }
                    i++
                }
                if (panel != null) {
                    // For a sub-menu, onPanelClosed is reported with the root menu and the panel
                    // is always closed with true. A top-level menu passes allMenusAreClosing through.
                    if (closingSubMenu) {
                        delegate.callOnPanelClosed(panel.featureId, panel, rootMenu)
                        delegate.closePanel(panel, true)
                    } else {
                        delegate.closePanel(panel, allMenusAreClosing)
                    }
                }
            }
        }
    }

    /**
     * Nothing to finish once all arguments are visited.
     */
    override fun visitEnd() {}

    /**
     * Builds a new instance on each call from the pending component's context and handle; both are
     * cast, so wrong types throw.
     */
    override fun create(): Any {
        val pending = this.target as PendingComponent
        return ComponentInstance(pending.context as ComponentContext, pending.handle as ComponentHandle)
    }

    override fun getSource2(): Int {
        return (this.target as ContentInfo).source
    }

    /**
     * Only logs the compressed-profile diagnostic; nothing else is recorded.
     */
    override fun donate() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * Maps an installer result code to its name for logging; codes not listed, such as 0 or 9, log
     * an empty message.
     */
    override fun onResultReceived(i: Int, o1: Any?) {
        val s = when (i) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Codes 6, 7 and 8 log at error level with o1 as the throwable, which may be null; for
        // example i = 7 logs "RESULT_IO_EXCEPTION" with o1. All other codes log at debug level.
        if (i != 6 && i != 7 && i != 8) {
            Log.d("ProfileInstaller", s)
        } else {
            Log.e("ProfileInstaller", s, o1 as Throwable?)
        }
        (this.target as ProfileInstallReceiver).resultCode = i
    }

    override fun getContentInfo(): ContentInfo {
        return this.target as ContentInfo
    }

    override fun get(): Any? {
        return this.target as Map<*, *>
    }

    override fun getFlags(): Int {
        return (this.target as ContentInfo).flags
    }

    /**
     * Dispatches on the detected format, calling ensureMetadata before each metadata read. JPEG
     * goes to the platform decoder; GIF, animated WebP and binary XML go to their optional
     * decoders, with GIF and WebP falling back to the static path and XML returning null; an
     * unknown format throws; anything else decodes as a static image.
     */
    override fun decode(picture: EncodedPicture, length: Int, quality: ImageQuality, options: DecodeOptions): DecodedImage? {
        picture.ensureMetadata()
        val format = picture.format
        val decoders = this.target as ImageDecoderSet
        val b = false
        val colorSpace: ColorSpace?
        if (b) {
            picture.ensureMetadata()
            colorSpace = picture.colorSpace
        } else {
            colorSpace = null
        }
        if (format === KnownFormats.JPEG) {
            val bitmapRef = (decoders.platformDecoder as PlatformDecoder).decodeJpeg(picture, options.bitmapConfig, length, colorSpace)
            val decoded: BaseDecodedImage = try {
                picture.ensureMetadata()
                val rotation = picture.rotation
                picture.ensureMetadata()
                val orientation = picture.orientation
                val image: BaseDecodedImage = StaticBitmapImage(bitmapRef, quality, rotation, orientation)
                // The rounded flag is only recorded when that key is among the allowed extras.
                if (BaseDecodedImage.EXTRA_KEYS.contains("is_rounded")) {
                    image.extras.put("is_rounded", b)
                }
                image
            } catch (e: Throwable) {
                // If building the image fails, the decoded bitmap reference is released before the
                // error is rethrown, so it is not left open.
                SharedReference.closeSafely(bitmapRef)
                throw e
            }
            // On success the local reference is closed once the image has been built.
            bitmapRef.close()
            return decoded
        }
        if (format === KnownFormats.GIF) {
            picture.ensureMetadata()
            // A width or height of -1 means the size is unknown, and such a GIF is rejected below.
            if (picture.width != -1) {
                picture.ensureMetadata()
                if (picture.height != -1) {
                    val gifDecoder = decoders.gifDecoder as PictureDecoder?
                    if (gifDecoder != null) {
                        return gifDecoder.decode(picture, length, quality, options)
                    }
                    return decoders.decodeStatic(picture, options)
                }
            }
            throw DecodeFailure("image width or height is incorrect", picture)
        }
        if (format === KnownFormats.WEBP_ANIMATED) {
            val webpDecoder = decoders.webpDecoder as PictureDecoder?
            if (webpDecoder != null) {
                return webpDecoder.decode(picture, length, quality, options)
            }
            return decoders.decodeStatic(picture, options)
        }
        if (format === KnownFormats.BINARY_XML) {
            val xmlDecoder = decoders.xmlDecoder as PictureDecoder?
            if (xmlDecoder != null) {
                return xmlDecoder.decode(picture, length, quality, options)
            }
            return null
        }
        if (format === PictureFormat.UNKNOWN) {
            throw DecodeFailure("unknown image format", picture)
        }
        return decoders.decodeStatic(picture, options)
    }

    /**
     * Moves the position to 0 and keeps the limit, so the same bytes can be read again; the cast
     * makes the call bind to Buffer.position(int) rather than the ByteBuffer override.
     */
    override fun rewindBuffer(): Any {
        val m1 = this.target as ByteBuffer
        (m1 as Buffer).position(0)
        return m1
    }

    /**
     * Writes each entry as the key followed by either "=" and the value, or, when the node's get()
     * is true, its params; the separator starts empty so ", " appears only between entries.
     */
    override fun appendTo(builder: StringBuilder): StringBuilder {
        var s = ""
        for (entry in (this.target as Map<*, *>).entries) {
            builder.append(s)
            val key = entry.key as String
            val value = entry.value as ParamNode
            builder.append(key)
            if (true == value.get()) {
                value.params.writeTo(builder)
            } else {
                builder.append("=")
                value.appendTo(builder)
            }
            s = ", "
        }
        return builder
    }

    /**
     * Returns a cached image only when memory-cache reads are enabled, a hit is found and the hit
     * suits this request; any other outcome returns null.
     */
    fun getCacheValue(request: RequestSpec, key: CacheKey, targetSize: ListContext, scale: ScaleMode): CacheValue? {
        val cachePolicy = request.memoryCachePolicy
        val precision = request.precision
        if (cachePolicy.readEnabled) {
            val value = (this.target as FetchListener).options.memoryCacheLazy.value as MemoryCacheImpl?
            val cached: CacheValue? = if (value != null) {
                // The strong cache is checked first, then the weak entries for the key, taking the
                // first whose image has not been collected; the inner synchronized on the same
                // lock is reentrant.
                synchronized(value.lock) {
                    var found = value.strongCache.get(key)
                    if (found == null) {
                        val b = value.weakCache
                        val list = (b.entries as LinkedHashMap<Any?, Any?>)[key] as ArrayList<*>?
                        if (list != null) {
                            val size = list.size
                            for (i in 0 until size) {
                                val eb = list[i] as WeakEntry
                                val wj = eb.image.get() as DecodedImage?
                                val y2 = if (wj != null) CacheValue(wj, eb.extras) else null
                                if (y2 != null) {
                                    found = y2
                                    break
                                }
                            }
                            // The weak cache is trimmed after each scan of a key's list, whether
                            // or not a hit was found.
                            b.trimIfNeeded()
                        }
                    }
                    // An image that is not shareable is removed from both caches before it is
                    // returned, so no later lookup hands it out again.
                    if (found != null && !found.image.isShareable) {
                        synchronized(value.lock) {
                            value.strongCache.remove(key)
                            (value.weakCache.entries as LinkedHashMap<Any?, Any?>).remove(key)
                        }
                    }
                    found
                }
            } else {
                null
            }
            if (cached != null) {
                val a = cached.image
                val o1 = if (a is DecodedImage) a else null
                val valid = run {
                    if (o1 != null) {
                        val config = o1.bitmap.config
                        // A missing config counts as ARGB_8888, which is not a hardware config; a
                        // hardware bitmap is rejected when the request does not allow hardware
                        // bitmaps.
                        if (BitmapConfigs.isHardware(config ?: Bitmap.Config.ARGB_8888) &&
                            !(NameUtils.getOption(request, OptionKeys.hardwareAllowed) as Boolean)
                        ) {
                            return@run false
                        }
                    }
                    // Keys built with a size extra, which newCacheKey adds when transformations
                    // exist, match only when the stored size text equals the requested size.
                    val cachedSize = key.extras["coil#size"] as String?
                    if (cachedSize != null) {
                        return@run cachedSize == targetSize.toString()
                    }
                    val o2 = cached.extras["coil#is_sampled"]
                    val b = if (o2 is Boolean) o2 else null
                    // An unsampled image is accepted at once when the target is ORIGINAL or
                    // precision is INEXACT; otherwise the sizes are compared below.
                    if (!((b ?: false) || targetSize != ListContext.ORIGINAL && precision != PrecisionMode.INEXACT)) {
                        return@run true
                    }
                    val width = a.width
                    val height = a.height
                    // Only decoded images are capped by the request's maximum bitmap size; other
                    // images are treated as unbounded.
                    val maxSize = if (a is DecodedImage) {
                        NameUtils.getOption(request, OptionKeys.MAX_BITMAP_SIZE) as ListContext
                    } else {
                        ListContext.ORIGINAL
                    }
                    val a1 = targetSize.width
                    // A dimension that is not in pixels counts as unbounded, Int.MAX_VALUE.
                    val i1 = if (a1 is PixelDimension) a1.px else Int.MAX_VALUE
                    val a2 = maxSize.width
                    val min = Math.min(i1, if (a2 is PixelDimension) a2.px else Int.MAX_VALUE)
                    val b1 = targetSize.height
                    val i2 = if (b1 is PixelDimension) b1.px else Int.MAX_VALUE
                    val b2 = maxSize.height
                    val min1 = Math.min(i2, if (b2 is PixelDimension) b2.px else Int.MAX_VALUE)
                    // Example: a 200x300 target against a 400x400 image gives d = 0.5 and d1 =
                    // 0.75; ordinal 0 keeps 0.75 with abs = 100.
                    var d = min.toDouble() / width
                    val d1 = min1.toDouble() / height
                    // If either bound is unbounded, the FIT mode is used instead of the requested
                    // scale.
                    val ordinal = (if (min != Int.MAX_VALUE && min1 != Int.MAX_VALUE) scale else ScaleMode.FIT).ordinal
                    // Scale ordinal 0 keeps the larger ratio, ordinal 1 the smaller one.
                    val abs: Int
                    when (ordinal) {
                        0 -> if (d > d1) {
                            abs = Math.abs(min - width)
                        } else {
                            abs = Math.abs(min1 - height)
                            d = d1
                        }
                        1 -> if (d < d1) {
                            abs = Math.abs(min - width)
                        } else {
                            abs = Math.abs(min1 - height)
                            d = d1
                        }
                        else -> throw NoWhenBranchMatchedException()
                    }
                    // Within one pixel counts as a match, absorbing rounding in the stored size.
                    if (abs <= 1) {
                        return@run true
                    }
                    // Precision ordinal 0 needs an exact ratio of 1.0; ordinal 1 accepts a ratio
                    // of 1.0 or less, so in the example above 0.75 passes.
                    when (precision.ordinal) {
                        0 -> d == 1.0
                        1 -> d <= 1.0
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
                if (valid) {
                    return cached
                }
            }
        }
        return null
    }

    override fun reset() {}

    override fun mapName(p: SimpleName, wf: ArrayTypeName) {}

    /**
     * Takes the oldest launched-sender record off the fragment manager's queue, so it is consumed
     * even when its fragment is gone. With no record, or no fragment for its who, only a warning
     * is logged; otherwise the saved request code is delivered with the result code and data.
     */
    override fun onActivityResult(result: Any?) {
        val resultData = result as ActivityResultData
        val fragmentManager = this.target as FragmentManager
        val record = fragmentManager.ad.pollFirst() as LaunchedFragmentRecord?
        if (record == null) {
            Log.w("FragmentManager", "No IntentSenders were started for $this")
            return
        }
        val who = record.who
        val requestCode = record.requestCode
        val fragment = fragmentManager.c.c(who)
        if (fragment == null) {
            Log.w("FragmentManager", "Intent Sender result delivered for unknown Fragment $who")
            return
        }
        fragment.onActivityResult(requestCode, resultData.resultCode, resultData.data)
    }

    /**
     * Kind 17 resumes the continuation with a failure: a CodedException passes as is, a
     * CodedFailure becomes a CodedException with the same code, message and cause, and anything
     * else is wrapped in UnexpectedException. Other kinds post a runnable carrying tag 23 and the
     * exception to the handler.
     */
    override fun onFailure(e: Exception) {
        when (kind) {
            17 -> {
                (this.target as Continuation<Unit>).resumeWith(
                    Result.failure<Unit>(
                        if (e is CodedException) e
                        else if (e is CodedFailure) CodedException(e.errorCode(), e.message, e.cause)
                        else UnexpectedException(e)
                    )
                )
            }
            else -> {
                val handler: Handler = this.target as MainHandler
                handler.post(androidx.media3.common.PortalRunnable(handler, 23, e))
            }
        }
    }

    /**
     * Kind 17 resumes the continuation with Unit; other kinds post a HandlerTask with tag 1 to the
     * handler.
     */
    override fun onSuccess() {
        when (kind) {
            17 -> (this.target as Continuation<Unit>).resumeWith(Result.success(Unit))
            else -> {
                val handler = this.target as MainHandler
                handler.post(HandlerTask(handler, 1))
            }
        }
    }

    override fun visitEnum(p: SimpleName, uf: ClassKey, p1: SimpleName) {}

    /**
     * "version" is stored only when the value is an IntArray, "multifileClassName" stores the
     * string or null for any other value, and other keys are ignored.
     */
    override fun visit(name: SimpleName, value: Any?) {
        val reader = this.target as ClassHeaderReader
        val key = name.asString()
        if ("version" == key) {
            if (value is IntArray) {
                reader.metadataVersion = value
                return
            }
        } else if ("multifileClassName" == key) {
            reader.multifileClassName = if (value is String) value else null
        }
    }

    /**
     * Keyers are tried in list order, and the first one whose type token matches data and yields a
     * non-null key wins. Without a key, null is returned and the result is not cached.
     */
    fun newCacheKey(request: RequestSpec, data: Any?, options: ImageRequest, wx1: ListClient?): CacheKey? {
        val extras = request.memoryCacheKeyExtras
        val keyers = (this.target as FetchListener).state.keyers
        val size = keyers.size
        var i = 0
        var s: String? = null
        while (i < size) {
            val pair = keyers[i] as Pair<*, *>
            val keyer = pair.first as Keyer
            if ((pair.second as TypeToken).matches(data)) {
                s = when (keyer.type) {
                    0 -> {
                        val ox = data as ParsedUri
                        if (ox.scheme == "android.resource") {
                            val s1 = ox.toString()
                            // android.resource URIs get the night-mode bits appended, so day and
                            // night variants of the same URI get different keys; other schemes
                            // give no key from this keyer.
                            val configuration = options.context.resources.configuration
                            // Night-mode bits of uiMode, so themed resources get their own key.
                            s1 + ":" + (configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
                        } else {
                            null
                        }
                    }
                    1 -> {
                        val ox = data as ParsedUri
                        val c2 = ox.scheme
                        // A scheme other than "file", or a missing path, gives no key; a missing
                        // scheme with a path goes on.
                        if (c2 != null && c2 != "file" || ox.path == null) {
                            null
                        } else if (ox.scheme == "file" &&
                            ListUtils.firstOrNull(UriExtensions.pathSegments(ox)) == "android_asset" ||
                            !(NameUtils.getExtra(options, OptionKeys.INCLUDE_FILE_TIMESTAMP) as Boolean)
                        ) {
                            // Asset files, and requests without the timestamp option, give no key.
                            null
                        } else {
                            val s1 = UriExtensions.filePath(ox)
                            if (s1 != null) {
                                val f = options.fileSystem
                                // The key is the URI plus the last-modified time, so a changed
                                // file misses the cache; a missing time gives "-null".
                                val g = f.metadata(PathFactory.of(s1)).lastModified as Long?
                                "$ox-$g"
                            } else {
                                null
                            }
                        }
                    }
                    else -> (data as ParsedUri).value
                }
                if (s != null) {
                    break
                }
            }
            i++
        }
        if (s == null) {
            return null
        }
        // The request extras are copied, so adding the size below does not change the request.
        val map = MapUtils.toMutableMap(extras)
        if (!(NameUtils.getOption(request, OptionKeys.transformations) as List<*>).isEmpty()) {
            map.put("coil#size", options.imageConfig.toString())
        }
        return CacheKey(s, map)
    }

    /**
     * A null resource returns null; otherwise it is wrapped with the stored Resources.
     */
    override fun transcode(resource: ReleasableResource?, options: DecodeOptions): ReleasableResource? {
        val resources = this.target as Resources
        if (resource == null) {
            return null
        }
        return LazyDrawableResource(resources, resource)
    }

    /**
     * Adds or removes the subscriber from the hub's active set while holding the hub's lock; the
     * set ignores duplicate adds and keeps insertion order.
     */
    fun setTracked(item: Any?, tracked: Boolean) {
        val subscriber = item as Subscriber?
        val hub = this.target as SubscriptionHub
        synchronized(hub) {
            if (tracked) {
                (hub.active as LinkedHashSet<Any?>).add(subscriber)
            } else {
                (hub.active as LinkedHashSet<Any?>).remove(subscriber)
            }
        }
    }

    /**
     * Only kind 10 prints its ContentInfo; other kinds use the default Object text.
     */
    override fun toString(): String {
        return when (kind) {
            10 -> "ContentInfoCompat{" + (this.target as ContentInfo) + "}"
            else -> super.toString()
        }
    }

    fun onBitmapReady(currentBitmap: Bitmap?) {}

    /**
     * Stores the failure only if the future has no value yet; a later call, or one after another
     * completion, loses the CAS and does nothing, so listeners are completed at most once here.
     */
    fun setFailure(e: Exception) {
        val future = this.target as PendingResult
        val failure = FailureValue(e)
        if (FutureBase.ATOMIC.casValue(future, null, failure)) {
            FutureBase.complete(future)
        }
    }
}
