/*
 * Static helpers used from Kotlin and Java: argument and index checks with formatted messages,
 * Bundle building, coroutine continuation wrapping, layout anchor pinning, drawable-to-bitmap
 * conversion, file-store create and delete, JSON settings parsing and manifest filtering, cursor
 * column lookup, and Android Keystore key attestation and signing. Most helpers are independent
 * and share no mutable state beyond the public companion fields. The one required order is in the
 * Keystore pair: generateAttestationKey creates the key under a prefixed alias and returns that
 * full alias in its Attestation, and signWithKeystore must later be given that full alias, not the
 * bare key name.
 */
package app.core

import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.IpPrefix
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.StrongBoxUnavailableException
import android.util.Base64
import android.util.Log
import android.util.Size
import android.util.SizeF

import io.nekohasekai.libbox.RoutePrefix

import java.io.Closeable
import java.io.FileNotFoundException
import java.io.IOException
import java.io.Serializable
import java.net.InetAddress
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.Signature
import java.security.cert.X509Certificate
import java.security.spec.ECGenParameterSpec
import java.util.Locale
import java.util.regex.Pattern

import kotlin.Pair
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

import org.json.JSONArray
import org.json.JSONObject

abstract class DataConfigParser {
    /**
     * Builds the concrete Task for one input and its parameters; each subclass decides how the two
     * are combined.
     */
    abstract fun createTask(input: TaskInput, matchings: TaskParams): Task

    companion object {
        @JvmField
        val ZERO_VALUE = 0
        @JvmField
        val OFFSETS = intArrayOf(0, 0, 0, 0, 0, 4096, 9216, 21504, 35840, 44032, 53248, 63488, 74752, 87040, 93696, 100864, 104704, 106752, 108928, 113536, 115968, 118528, 119872, 121280, 122016)
        @JvmField
        val WIDTHS = intArrayOf(0, 0, 0, 0, 10, 10, 11, 11, 10, 10, 10, 10, 10, 9, 9, 8, 7, 7, 8, 7, 7, 6, 6, 5, 5)
        @JvmField
        val flags = BooleanArray(3)
        @JvmField
        val pool = NotificationState(24)

        /**
         * Builds the message for an index that is out of range but has no upper-bound failure of
         * its own; checkPositionIndex and checkRangeIndices both use it, passing a label such as
         * "index" or "start index".
         */
        @JvmStatic
        fun sizeErrorMessage(index: Int, size: Int, desc: String): String {
            // A negative index is reported first, even when size is also invalid, so index -1 with
            // size -5 still yields "index (-1) must not be negative".
            if (index < 0) {
                return MessageFormatter.format("%s (%s) must not be negative", desc, Integer.valueOf(index))
            }
            // A negative size is a caller bug rather than an out-of-range index, so it throws
            // IllegalArgumentException instead of producing a message.
            if (size < 0) {
                throw IllegalArgumentException("negative size: $size")
            }
            return MessageFormatter.format("%s (%s) must not be greater than size (%s)", desc, Integer.valueOf(index), Integer.valueOf(size))
        }

        /**
         * Converts the library's route prefix by parsing its address text with
         * InetAddress.getByName and pairing it with the prefix length.
         */
        @JvmStatic
        fun RoutePrefix.toIpPrefix(): IpPrefix {
            return InetPrefixes.create(InetAddress.getByName(address()), prefix())
        }

        /**
         * Splits a top-level qualified name into its parent, used as the package, and its last
         * segment, used as the class name.
         */
        @JvmStatic
        fun classIdFromFqName(topLevelFqName: DefaultValue): ClassKey {
            return ClassKey(topLevelFqName.parent(), topLevelFqName.unsafeName.shortName())
        }

        /**
         * Accepts a result that may be a FailedOutcome; only in that case is the stored exception
         * rethrown, and any other value, including null, passes through.
         */
        @JvmStatic
        fun throwIfFailed(obj: Any?) {
            if (obj is FailedOutcome) {
                throw obj.exception
            }
        }

        /**
         * Runs function with receiver as its first argument and a wrapped form of stub as its
         * continuation, returning whatever function returns.
         */
        @JvmStatic
        fun startInContext(function: Function2<Any?, Any?, Any?>, receiver: Continuation<Any?>, stub: Continuation<Any?>): Any? {
            val coroutineContext = stub.context
            // An empty context needs no context bookkeeping, so DirectContinuation is used; any
            // other context is carried by ContextContinuation.
            val continuation = if (coroutineContext == EmptyCoroutineContext) DirectContinuation(stub) else ContextContinuation(stub, coroutineContext)
            return function.invoke(receiver, continuation)
        }

        /**
         * Builds a Bundle sized for the pairs and stores each value with the typed put method that
         * matches its runtime class; a repeated key overwrites the earlier value because each put
         * replaces the entry.
         */
        @JvmStatic
        fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle {
            val bundle = Bundle(pairs.size)
            for (pair in pairs) {
                val str = pair.first
                val obj = pair.second
                // A null value is stored as a null String, so the key exists but reads back as
                // null.
                if (obj == null) {
                    bundle.putString(str, null as String?)
                } else if (obj is Boolean) {
                    bundle.putBoolean(str, obj)
                } else if (obj is Byte) {
                    bundle.putByte(str, obj)
                } else if (obj is Char) {
                    bundle.putChar(str, obj)
                } else if (obj is Double) {
                    bundle.putDouble(str, obj)
                } else if (obj is Float) {
                    bundle.putFloat(str, obj)
                } else if (obj is Int) {
                    bundle.putInt(str, obj)
                } else if (obj is Long) {
                    bundle.putLong(str, obj)
                } else if (obj is Short) {
                    bundle.putShort(str, obj)
                } else if (obj is Bundle) {
                    bundle.putBundle(str, obj)
                } else if (obj is CharSequence) {
                    bundle.putCharSequence(str, obj)
                } else if (obj is Parcelable) {
                    bundle.putParcelable(str, obj)
                } else if (obj is BooleanArray) {
                    bundle.putBooleanArray(str, obj)
                } else if (obj is ByteArray) {
                    bundle.putByteArray(str, obj)
                } else if (obj is CharArray) {
                    bundle.putCharArray(str, obj)
                } else if (obj is DoubleArray) {
                    bundle.putDoubleArray(str, obj)
                } else if (obj is FloatArray) {
                    bundle.putFloatArray(str, obj)
                } else if (obj is IntArray) {
                    bundle.putIntArray(str, obj)
                } else if (obj is LongArray) {
                    bundle.putLongArray(str, obj)
                } else if (obj is ShortArray) {
                    bundle.putShortArray(str, obj)
                } else if (obj is Array<*>) {
                    val componentType = obj.javaClass.componentType!!
                    if (Parcelable::class.java.isAssignableFrom(componentType)) {
                        bundle.putParcelableArray(str, obj as Array<Parcelable?>)
                    } else if (String::class.java.isAssignableFrom(componentType)) {
                        bundle.putStringArray(str, obj as Array<String?>)
                    } else if (CharSequence::class.java.isAssignableFrom(componentType)) {
                        bundle.putCharSequenceArray(str, obj as Array<CharSequence?>)
                    } else if (!Serializable::class.java.isAssignableFrom(componentType)) {
                        throw IllegalArgumentException("Illegal value array type " + componentType.getCanonicalName() + " for key \"" + str + '\"')
                    } else {
                        bundle.putSerializable(str, obj as Serializable)
                    }
                } else if (obj is Serializable) {
                    bundle.putSerializable(str, obj)
                } else if (obj is IBinder) {
                    bundle.putBinder(str, obj)
                } else if (obj is Size) {
                    bundle.putSize(str, obj)
                } else if (obj is SizeF) {
                    bundle.putSizeF(str, obj)
                } else {
                    val cls = obj.javaClass
                    throw IllegalArgumentException("Illegal value type " + cls.getCanonicalName() + " for key \"" + str + '\"')
                }
            }
            return bundle
        }

        /**
         * Formats the message only on failure, substituting value into template, and throws
         * IllegalArgumentException.
         */
        @JvmStatic
        fun checkArgument(expression: Boolean, template: String, value: Long) {
            if (!expression) {
                throw IllegalArgumentException(MessageFormatter.format(template, value))
            }
        }

        /**
         * Checks 0 <= index < size. For size 3, index 2 passes and index 3 fails with "index (3)
         * must be less than size (3)"; a negative size with a non-negative index throws
         * IllegalArgumentException instead.
         */
        @JvmStatic
        fun checkIndex(index: Int, size: Int) {
            if (index < 0 || index >= size) {
                val format = if (index < 0) MessageFormatter.format("%s (%s) must not be negative", "index", Integer.valueOf(index)) else if (size < 0) {
                    throw IllegalArgumentException("negative size: $size")
                } else {
                    MessageFormatter.format("%s (%s) must be less than size (%s)", "index", Integer.valueOf(index), Integer.valueOf(size))
                }
                throw IndexOutOfBoundsException(format)
            }
        }

        /**
         * Pins a widget's edges straight to the container when the container's behaviour on that
         * axis is not 2 and the widget's own behaviour there is 4, writing fixed equalities into
         * the solver in place of flexible constraints.
         */
        @JvmStatic
        fun resolveDimensions(container: LayoutWidget, system: SolverSystem, widget: LayoutWidget) {
            // Both resolution markers start at -1 and are set to 2 only for an axis that is pinned
            // below, so an axis that is skipped stays marked unresolved.
            widget.horizontalResolution = -1
            val baseline = widget.baselineAnchor
            val behaviors = widget.dimensionBehaviours
            val bottom = widget.bottomAnchor
            val top = widget.topAnchor
            val right = widget.rightAnchor
            val left = widget.leftAnchor
            widget.verticalResolution = -1
            if (container.dimensionBehaviours[0] != 2 && behaviors[0] == 4) {
                val start = left.margin
                // For example, a container 400 wide with left margin 10 and right margin 20 pins
                // left at 10 and right at 380, giving x 10 and width 370.
                val end = container.getWidth() - right.margin
                left.solverVariable = system.createObjectVariable(left)
                right.solverVariable = system.createObjectVariable(right)
                system.addEquality(left.solverVariable, start)
                system.addEquality(right.solverVariable, end)
                widget.horizontalResolution = 2
                widget.x = start
                val span = end - start
                widget.width = span
                val minWidth = widget.minWidth
                // The minimum overrides only the stored width, not the anchor equalities; with
                // minWidth 500 in the example above, width becomes 500 while the anchors stay at
                // 10 and 380.
                if (span < minWidth) {
                    widget.width = minWidth
                }
            }
            if (container.dimensionBehaviours[1] != 2 && behaviors[1] == 4) {
                val start = top.margin
                val end = container.getHeight() - bottom.margin
                top.solverVariable = system.createObjectVariable(top)
                bottom.solverVariable = system.createObjectVariable(bottom)
                system.addEquality(top.solverVariable, start)
                system.addEquality(bottom.solverVariable, end)
                // The baseline is pinned at start plus baselineDistance only when that distance is
                // positive or visibility is 8; otherwise it gets no solver variable here.
                if (widget.baselineDistance > 0 || widget.visibility == 8) {
                    baseline.solverVariable = system.createObjectVariable(baseline)
                    system.addEquality(baseline.solverVariable, widget.baselineDistance + start)
                }
                widget.verticalResolution = 2
                widget.y = start
                val span = end - start
                widget.height = span
                val minHeight = widget.minHeight
                if (span < minHeight) {
                    widget.height = minHeight
                }
            }
        }

        @JvmStatic
        fun requireNonNull(obj: Any?, str: String) {
            if (obj == null) {
                throw NullPointerException(str)
            }
        }

        /**
         * Checks a position rather than an element, so index == size is allowed: for size 3, index
         * 3 passes and 4 fails with "index (4) must not be greater than size (3)".
         */
        @JvmStatic
        fun checkPositionIndex(index: Int, size: Int) {
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException(sizeErrorMessage(index, size, "index"))
            }
        }

        /**
         * Accepts 0 <= start <= end <= size, so an empty range where start equals end passes.
         */
        @JvmStatic
        fun checkRangeIndices(start: Int, end: Int, size: Int) {
            if (start < 0 || end < start || end > size) {
                // The message blames start first, then end, and only then the order. For size 5,
                // start 2 and end 1 gives "end index (1) must not be less than start index (2)";
                // start 6 with end 7 reports only the start index.
                val format = if (start < 0 || start > size) sizeErrorMessage(start, size, "start index") else if (end < 0 || end > size) sizeErrorMessage(end, size, "end index") else MessageFormatter.format("end index (%s) must not be less than start index (%s)", Integer.valueOf(end), Integer.valueOf(start))
                throw IndexOutOfBoundsException(format)
            }
        }

        /**
         * Returns a bitmap for the drawable at the size chosen by LazyFactory. A hardware or null
         * config is replaced by ARGB_8888, so the result can always be drawn into with a Canvas.
         */
        @JvmStatic
        fun drawableToBitmap(drawable: Drawable, config: Bitmap.Config?, size: SizeMode, scale: ScaleMode, with: Boolean): Bitmap {
            if (drawable is BitmapDrawable) {
                val bitmap = drawable.bitmap
                // The fast path applies only when the drawable already wraps a bitmap in the
                // target config; it then returns that same bitmap instance, not a copy.
                if (bitmap.config == if (config != null && !LazyGetter.isHardware(config)) config else Bitmap.Config.ARGB_8888) {
                    if (with) {
                        return bitmap
                    }
                    // dstSize returns the target size packed into one Long, width in the high 32
                    // bits and height in the low 32 bits, which the next line unpacks. A
                    // multiplier of exactly 1.0 means no rescaling is needed.
                    val packedSize = LazyFactory.dstSize(bitmap.width, bitmap.height, size, scale, SizeMode.DEFAULT)
                    if (LazyFactory.sizeMultiplier(bitmap.width, bitmap.height, (packedSize shr 32).toInt(), (packedSize and 0xffffffffL).toInt(), scale) == 1.0) {
                        return bitmap
                    }
                }
            }
            // From here the drawable is rendered into a new bitmap; mutate() is taken so that the
            // temporary setBounds below is applied to a mutable drawable.
            val mutate = drawable.mutate()
            // Drawables without an intrinsic size fall back to 512 pixels
            var width = DrawableSizes.width(mutate)
            if (width <= 0) {
                width = 512
            }
            var height = DrawableSizes.height(mutate)
            if (height <= 0) {
                height = 512
            }
            // The output size is the source size times the multiplier, rounded: a 100 by 50
            // drawable with multiplier 2.0 gives a 200 by 100 bitmap.
            val packedSize = LazyFactory.dstSize(width, height, size, scale, SizeMode.DEFAULT)
            val multiplier = LazyFactory.sizeMultiplier(width, height, (packedSize shr 32).toInt(), (packedSize and 0xffffffffL).toInt(), scale)
            val outputWidth = LazyFactory.roundToInt(width * multiplier)
            val outputHeight = LazyFactory.roundToInt(multiplier * height)
            val bitmap = Bitmap.createBitmap(outputWidth, outputHeight, if (config == null || LazyGetter.isHardware(config)) Bitmap.Config.ARGB_8888 else config)
            val bounds = mutate.bounds
            val left = bounds.left
            val top = bounds.top
            val right = bounds.right
            val bottom = bounds.bottom
            // Drawing fills the whole new bitmap, so the bounds are set to its size first and the
            // saved bounds are put back afterwards; the drawable keeps its previous bounds once
            // the call returns.
            mutate.setBounds(0, 0, outputWidth, outputHeight)
            mutate.draw(Canvas(bitmap))
            mutate.setBounds(left, top, right, bottom)
            return bitmap
        }

        /**
         * Creates a continuation for function applied to receiver that reports to completion; a
         * ContinuationFunction builds its own, and any other function is wrapped according to
         * completion's context.
         */
        @JvmStatic
        fun createCoroutineFrom(function: Function2<Any?, Continuation<Any?>, Any?>, receiver: Continuation<*>, completion: Continuation<*>): Continuation<*> {
            if (function is ContinuationFunction) {
                return (function as ContinuationFunction).create(receiver, completion)
            }
            val coroutineContext = completion.context
            // The same empty-context split as startInContext: an empty context uses the
            // undispatched wrapper, and any other context is handed to the wrapper that keeps it.
            return if (coroutineContext == EmptyCoroutineContext) UndispatchedContinuation(function, completion, receiver) else ContextCreatedContinuation(completion, coroutineContext, function, receiver)
        }

        /**
         * Creates an empty file by opening a non-appending sink and closing it straight away;
         * nothing is done when the path already exists.
         */
        @JvmStatic
        fun createFileIfMissing(store: FileStore, path: FilePath) {
            if (!store.exists(path)) {
                // Failures while opening the sink propagate. On close, runtime exceptions are
                // rethrown and checked ones are dropped, since the file already exists by then.
                val closeable: Closeable = store.sink(path, false)
                try {
                    closeable.close()
                } catch (e: RuntimeException) {
                    throw e
                } catch (e: Exception) {
                }
            }
        }

        /**
         * Deletes everything under path, depth first, but leaves path itself in place. A path that
         * cannot be listed because it is missing is treated as already empty.
         */
        @JvmStatic
        fun deleteRecursively(store: FileStore, path: FilePath) {
            val list: List<FilePath>
            try {
                list = store.list(path)
            } catch (unused: FileNotFoundException) {
                return
            }
            var iOException: IOException? = null
            for (child in list) {
                try {
                    // Directories are emptied before they are deleted. If emptying fails, the
                    // exception skips the delete of that child, so the directory stays while its
                    // siblings are still processed.
                    if (store.metadata(child).isDirectory) {
                        deleteRecursively(store, child)
                    }
                    store.delete(child)
                } catch (e: IOException) {
                    // Only the first IOException is kept and thrown after the loop, so one failure
                    // does not stop the rest of the deletion.
                    if (iOException == null) {
                        iOException = e
                    }
                }
            }
            if (iOException != null) {
                throw iOException
            }
        }

        /**
         * True when every bit of mask is set in value: value 0b1011 with mask 0b0011 is true, with
         * mask 0b0100 is false, and mask 0 is true for any value.
         */
        @JvmStatic
        fun hasFlags(value: Int, mask: Int): Boolean {
            return (value and mask) == mask
        }

        /**
         * Looks up the class for this metadata version; a missing class gives null, while a found
         * class is cast with as, so a classInfo of another type throws ClassCastException.
         */
        @JvmStatic
        fun findClassDescriptor(finder: ClassFinder, classId: ClassKey, metadataVersion: MetadataVersions): KotlinClassInfo? {
            val result = finder.findClass(classId, metadataVersion)
            if (result != null) {
                return result.classInfo as KotlinClassInfo
            }
            return null
        }

        /**
         * Reads optional settings from JSON and returns null only when the object itself is null.
         * Missing fields become null rather than defaults, so callers can tell "absent" apart from
         * false or 0.
         */
        @JvmStatic
        fun parseSettings(`object`: JSONObject?): DataOptions? {
            if (`object` == null) {
                return null
            }
            // has() separates absent from present; a present "en" that is not a boolean falls back
            // to false through optBoolean.
            val bool = if (`object`.has("en")) `object`.optBoolean("en", false) else null
            val ms = `object`.optString("ms", "")
            // An empty "ms" or "rms" string is treated like an absent one and becomes null.
            val fqn = if (ms.length > 0) ms else null
            val rms = `object`.optString("rms", "")
            val trc = if (rms.length > 0) rms else null
            // A present "mpf" or "mbf" that cannot be read as a number falls back to 0.0 through
            // optDouble, not to null.
            val double = if (`object`.has("mpf")) `object`.optDouble("mpf", 0.0) else null
            val mbf = if (`object`.has("mbf")) `object`.optDouble("mbf", 0.0) else null
            return DataOptions(bool, fqn, trc, double, mbf)
        }

        /**
         * Builds a class key from a slash-separated name, where "/" separates package segments.
         * The position of the first backtick, or the string length when there is none, bounds the
         * slash search.
         */
        @JvmStatic
        fun classIdFromString(string: String, isLocal: Boolean): ClassKey {
            val indexOfChar = Strings.indexOfChar(string, '`', 0, 6)
            val slashIndex = Strings.indexOfAny(if (indexOfChar == -1) string.length else indexOfChar, 4, string, "/")
            var packageName = ""
            val rawTypeName: String
            // With no slash, the package is empty and the whole string, minus backticks, is the
            // class name. With one, "app/Foo" gives package "app" and class name "Foo".
            if (slashIndex == -1) {
                rawTypeName = StringMatcher.replace(string, "`", "")
            } else {
                val substring = string.substring(0, slashIndex)
                packageName = StringMatcher.replaceChar(substring, '/', '.')
                rawTypeName = StringMatcher.replace(string.substring(slashIndex + 1), "`", "")
            }
            return ClassKey(DefaultValue(packageName), DefaultValue(rawTypeName), isLocal)
        }

        /**
         * Creates an EC P-256 key pair in the Android Keystore under a fixed prefix plus keyName,
         * with nonceHex as the attestation challenge, and returns the alias, the attestation chain
         * as PEM strings in keystore order, and whether StrongBox backs the key.
         */
        @JvmStatic
        fun generateAttestationKey(keyName: String, nonceHex: String, useStrongBox: Boolean): Attestation {
            // The pattern limits length and characters, but odd lengths such as 65 still match, so
            // the even-length check below is still needed.
            val pattern = Pattern.compile("^[0-9a-fA-F]{64,128}$")
            if (!pattern.matcher(nonceHex).matches()) {
                throw IllegalArgumentException("nonceHex must be 64-128 hex chars")
            }
            if (nonceHex.length % 2 != 0) {
                throw IllegalArgumentException("hex length must be even")
            }
            val length = nonceHex.length / 2
            val challenge = ByteArray(length)
            // Each pair of hex digits becomes one byte, high digit shifted left by 4 plus low
            // digit: "ff" gives 255, stored as byte -1. A 64-character nonce yields a 32-byte
            // challenge.
            for (index in 0 until length) {
                val offset = index * 2
                val high = Character.digit(nonceHex[offset], 16) shl 4
                challenge[index] = (Character.digit(nonceHex[offset + 1], 16) + high).toByte()
            }
            val str = "kshield-hba-v1-" + keyName
            // Purposes 12 combine the Keystore's sign and verify purposes; the digest matches the
            // SHA256withECDSA signing in signWithKeystore.
            val builder = KeyGenParameterSpec.Builder(str, 12).setAlgorithmParameterSpec(ECGenParameterSpec("secp256r1")).setDigests("SHA-256").setAttestationChallenge(challenge)
            // StrongBox is only requested on API 28 and above. The result reports whether the key
            // got it.
            var strongBox = useStrongBox && Build.VERSION.SDK_INT >= 28
            if (strongBox) {
                KeyHelper.applyStrongBox(builder)
            }
            val descriptor = builder.build()
            val generator = KeyPairGenerator.getInstance("EC", "AndroidKeyStore")
            try {
                generator.initialize(descriptor)
                generator.generateKeyPair()
            } catch (e: StrongBoxUnavailableException) {
                strongBox = false
                val descriptor2 = KeyGenParameterSpec.Builder(str, 12).setAlgorithmParameterSpec(ECGenParameterSpec("secp256r1")).setDigests("SHA-256").setAttestationChallenge(challenge).build()
                generator.initialize(descriptor2)
                generator.generateKeyPair()
            }

            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null as KeyStore.LoadStoreParameter?)
            // The chain is read back from the keystore after generation; its absence is reported
            // as a SecurityException that names the alias.
            val chain = keyStore.getCertificateChain(str)
                ?: throw SecurityException("attestation chain unavailable for alias=" + str)
            val arrayList = ArrayList<String>(chain.size)
            for (cert in chain) {
                if (cert !is X509Certificate) {
                    throw IllegalArgumentException("expected X509Certificate, got " + cert.javaClass.name)
                }
                // Flag 2 is NO_WRAP, so the Base64 text is one unbroken, padded line until it is
                // chunked below; PEM parsers refuse it unpadded.
                val encodeToString = Base64.encodeToString(cert.encoded, 2)
                // PEM body wrapped at 64 characters per line
                arrayList.add("-----BEGIN CERTIFICATE-----\n" + CollectionUtils.joinToString(Strings.chunk(64, encodeToString), "\n", null, null, null, 62) + "\n-----END CERTIFICATE-----")
            }
            // The alias returned here already includes the prefix and is the value
            // signWithKeystore expects.
            return Attestation(str, arrayList, strongBox)
        }

        /**
         * Finds a column by exact name, then by its backtick-quoted form, then by the
         * table-prefixed suffix match below; the first match in column order wins.
         */
        @JvmStatic
        fun getColumnIndexOrThrow(cursor: Cursor, name: String): Int {
            var index = cursor.getColumnIndex(name)
            if (index < 0) {
                index = cursor.getColumnIndex("`$name`")
                if (index < 0) {
                    index = -1
                    // On API 25 and below, also match columns reported with a table prefix
                    if (Build.VERSION.SDK_INT <= 25 && name.length != 0) {
                        val columnNames = cursor.columnNames
                        val suffix = "." + name
                        val quotedSuffix = "." + name + "`"
                        for ((position, columnName) in columnNames.withIndex()) {
                            // The column must be at least two characters longer than name, leaving
                            // room for the dot and at least one character before it. For example,
                            // "t.id" or "`t.id`" match "id".
                            if (columnName.length >= name.length + 2 && (StringMatcher.endsWith(columnName, suffix, false) || columnName[0] == '`' && StringMatcher.endsWith(columnName, quotedSuffix, false))) {
                                index = position
                                break
                            }
                        }
                    }
                }
            }
            // On failure, the message lists the available columns, or "unknown" when they cannot
            // be read; that secondary failure is logged at debug level and does not replace the
            // IllegalArgumentException.
            return if (index >= 0) {
                index
            } else {
                val joinToString: String = try {
                    val columnNames = cursor.columnNames
                    CollectionUtils.joinToString(columnNames, null, null, null, null, 63)
                } catch (e: Exception) {
                    Log.d("RoomCursorUtil", "Cannot collect column names for debug purposes", e)
                    "unknown"
                }
                throw IllegalArgumentException("column '$name' does not exist. Available columns: $joinToString")
            }
        }

        /**
         * Loads a drawable resource through the shared DrawableLoader instance; the result may be
         * null.
         */
        @JvmStatic
        fun loadDrawable(context: Context, resId: Int): Drawable? {
            return DrawableLoader.getInstance().load(context, resId)
        }

        /**
         * Returns the intercepted form of a BaseContinuation when it has one; any other
         * continuation, or one without an intercepted form, is returned unchanged.
         */
        @JvmStatic
        fun getIntercepted(continuation: Continuation<*>): Continuation<*> {
            val base: BaseContinuation? = continuation as? BaseContinuation
            if (base != null) {
                val intercepted = base.intercepted()
                if (intercepted != null) {
                    return intercepted
                }
            }
            return continuation
        }

        /**
         * Rejects a null initializer with IllegalArgumentException; initialValue may be null and
         * is passed on as is.
         */
        @JvmStatic
        fun lazySoftProperty(initialValue: VisibilityDescriptor?, initializer: BoxCloseCallback?): LazyProperty {
            if (initializer == null) {
                throw IllegalArgumentException("Argument for @NotNull parameter 'initializer' of kotlin/reflect/jvm/internal/ReflectProperties.lazySoft must not be null")
            } else {
                return LazyProperty(initialValue, initializer)
            }
        }

        /**
         * Decides whether an update passes a server-side filter. With no filter object, or when
         * the filter cannot be applied, the answer is true; false only when a filter key matches a
         * metadata key and the values differ.
         */
        @JvmStatic
        fun matchesManifest(update: UpdateId, `object`: JSONObject?): Boolean {
            if (`object` != null) {
                val manifest = update.manifest
                // Manifests with a "releaseId" field are rejected with an exception before any
                // filtering is attempted.
                if (manifest.has("releaseId")) {
                    throw Exception("Legacy manifests are no longer supported")
                }
                // The wrapper variant depends on whether the manifest has "metadata", and its
                // value is then used as the JSON object to read "metadata" from.
                val source = (if (manifest.has("metadata")) ManifestWrapper(manifest, 1) else ManifestWrapper(manifest, 0)).value as JSONObject
                val jSONObject: JSONObject?
                if (!source.has("metadata")) {
                    jSONObject = null
                } else {
                    // Typed lookup of "metadata", dispatched on the requested class
                    val registry = ClassRegistry.instance
                    // The class requested is JSONObject's; the branches compare it against each
                    // supported JSON value type and read "metadata" with the matching getter.
                    val type = registry.classFor(JSONObject::class.java)
                    jSONObject = if (type == registry.classFor(String::class.java)) {
                        val string = source.getString("metadata")
                            ?: throw NullPointerException("null cannot be cast to non-null type org.json.JSONObject")
                        string as JSONObject
                    } else if (type == registry.classFor(Double::class.java)) {
                        source.getDouble("metadata") as JSONObject
                    } else if (type == registry.classFor(Int::class.java)) {
                        source.getInt("metadata") as JSONObject
                    } else if (type == registry.classFor(Long::class.java)) {
                        source.getLong("metadata") as JSONObject
                    } else if (type == registry.classFor(Boolean::class.java)) {
                        source.getBoolean("metadata") as JSONObject
                    } else if (type == registry.classFor(JSONArray::class.java)) {
                        val jsonArray = source.getJSONArray("metadata")
                            ?: throw NullPointerException("null cannot be cast to non-null type org.json.JSONObject")
                        jsonArray as JSONObject
                    } else if (type == registry.classFor(JSONObject::class.java)) {
                        source.getJSONObject("metadata")
                            ?: throw NullPointerException("null cannot be cast to non-null type org.json.JSONObject")
                    } else {
                        val value = source.get("metadata")
                            ?: throw NullPointerException("null cannot be cast to non-null type org.json.JSONObject")
                        value as JSONObject
                    }
                }

                if (jSONObject != null) {
                    try {
                        // Metadata keys are copied with lowercased names. Filter keys are used as
                        // they are, so only filter keys that are already lowercase can match, e.g.
                        // metadata {"Branch":"beta"} matches filter key "branch" but not "Branch".
                        val jSONObject2 = JSONObject()
                        val keys = jSONObject.keys()
                        while (keys.hasNext()) {
                            val next = keys.next()
                            val lowerCase = next.lowercase(Locale.ROOT)
                            jSONObject2.put(lowerCase, jSONObject.get(next))
                        }
                        val keys2 = `object`.keys()
                        while (keys2.hasNext()) {
                            val next2 = keys2.next()
                            // A filter key with no matching metadata key does not exclude the
                            // update; only a differing value does. For the metadata above, filter
                            // {"branch":"stable"} gives false and {"channel":"x"} gives true.
                            if (jSONObject2.has(next2) && `object`.get(next2) != jSONObject2.get(next2)) {
                                return false
                            }
                        }
                    } catch (e2: Exception) {
                        // Any error while comparing is logged and the update is kept rather than
                        // filtered out.
                        Log.e("r40", "Error filtering manifest using server data", e2)
                        return true
                    }
                }
            }
            return true
        }

        /**
         * Returns a holder for supplier. ValueHolder and SerializableHolder inputs are returned
         * unchanged, so wrapping twice never nests; other Serializable values get a
         * SerializableHolder and the rest a ValueHolder with the supplier as delegate.
         */
        @JvmStatic
        fun wrapValue(supplier: Wrappable): Wrappable {
            if (supplier !is ValueHolder) {
                if (supplier is SerializableHolder) {
                    return supplier
                } else if (supplier !is Serializable) {
                    return ValueHolder().apply { this.delegate = supplier }
                } else {
                    return SerializableHolder(supplier)
                }
            }
            return supplier
        }

        /**
         * Subscribes a new buffer to the block's source and returns it. The block is closed in
         * every case, with the thrown error as the cause when there is one and null on success.
         */
        @JvmStatic
        suspend fun runSuspending(block: SuspendBlock): SegmentedBuffer {
            var cause: Throwable? = null
            try {
                val subscriber = SegmentedBuffer()
                block.source.subscribe(subscriber)
                return subscriber
            } catch (e: Throwable) {
                cause = e
                throw e
            } finally {
                CloseHelper.close(block, cause)
            }
        }

        /**
         * Signs data with the private key stored under alias using SHA256withECDSA and returns the
         * signature as single-line Base64. The alias must be the full one returned by
         * generateAttestationKey.
         */
        @JvmStatic
        fun signWithKeystore(alias: String, data: ByteArray?): String {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null as KeyStore.LoadStoreParameter?)
            // A missing entry, or one that is not a private key, is reported as a
            // SecurityException naming the alias; no password is passed.
            val key = keyStore.getKey(alias, null) as? PrivateKey
                ?: throw SecurityException("key not found in KeyStore: alias=" + alias)
            val signature = Signature.getInstance("SHA256withECDSA")
            signature.initSign(key)
            signature.update(data)
            // The JCA ECDSA signature is DER-encoded, and flag 2 keeps its Base64 text on one
            // line.
            return Base64.encodeToString(signature.sign(), 2)
        }
    }
}
