/*
 * Runs the app's native integrity checks and builds the configuration payload that reports their
 * results. Package hashes computed here with a seeded FNV-style mix are compared with values
 * returned by X. The signing certificates of the app, class-loading probes and an isolated-service
 * reply set shared latches (probeState, riskLatch, enabled), and the logging and payload methods
 * read those latches. init must run first: it stores the weak context, installs certificate
 * pinning for the React Native HTTP client and starts the periodic thread. Without that stored
 * context, most checks return early or report defaults.
 */
package com.pelvalin.kaiLian

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Messenger
import android.util.Base64
import android.util.Log
import app.core.TamperCheck
import app.core.ConfigSnapshot
import app.core.LogSink
import app.core.MaintenanceTask
import app.core.NetworkClient
import app.core.OkHttpFactory
import app.core.PinConfig
import app.core.PinEntry
import app.core.PinnedClientFactory
import app.core.ProbeCallback
import app.core.ProbeConnection
import app.core.ProbeResultUpdater
import app.core.ResetTask
import com.facebook.react.modules.network.OkHttpClientProvider
import java.lang.ref.WeakReference
import java.net.URI
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.MessageDigest
import java.util.Collections
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/**
 * Native integrity checks for the K-Shield environment.
 *
 * Also handles:
 *  - HMS-only device detection (`hmsOnlyCache`, `isHmsOnly()`)
 *  - K-Shield host probing + signing digest verification
 *  - SSL pinning (OkHttp factory installation)
 *  - Risk snapshot logging
 *  - In-process probe payload
 *  - Isolated service probe
 */
object Rs {

    // Package hash seeds
    private const val seedA = -7046029254386353131L
    /**
     * seedA and these three seeds each start one mixHash run in packageHash, and the four results
     * are XORed together.
     */
    private const val seedB = -3335678366873096957L
    private const val seedC = -4417276706812531889L
    private const val seedD = -3750763034362895579L
    /**
     * This multiplier is applied once per input byte in mixHash, after that byte is XORed into the
     * running value.
     */
    private const val fnvPrime = 1099511628211L
    /**
     * These are the two multipliers of the final avalanche in mixHash, each applied after an
     * unsigned shift-right-by-33 XOR.
     */
    private const val mixMultiplierA = -49064778989728563L
    private const val mixMultiplierB = -4265267296055464877L

    // K-Shield probe state
    @Volatile var probeState = 0
    /**
     * env is a non-blank literal, so the run block returns it, and the joined fallback is used
     * only if that block yields null.
     */
    val brand: String = run { val env: String? = "kshield"; if (env!!.isBlank()) null else env } ?: arrayOf("k", "shield").joinToString("")

    /**
     * isUatBuild matches these suffixes against the end of the package name, case-sensitively.
     */
    val debugSuffixes = arrayOf(".uat")

    // Masked K-Shield label and the two signing digests reported with it
    private val xorMask = byteArrayOf(
        0x3f, 0x16, 0x1e, 0xee.toByte(), 0xfd.toByte(), 0xc5.toByte(), 0xde.toByte(), 0xe6.toByte(),
        0xb8.toByte(), 0x84.toByte(), 0x8d.toByte(), 0x6c, 0x4f, 0x47, 0x27, 0x21,
        0x1d, 0x58, 0xb4.toByte(), 0xa7.toByte(), 0x9a.toByte(), 0x8f.toByte(), 0xbb.toByte(), 0xe9.toByte()
    )
    /**
     * buildPayload hex-encodes this digest with toHex and stores it twice: once under the bare
     * label key and once under the signing-1 key.
     */
    val digestPrimary = byteArrayOf(
        0x01, 0x63, 0xe2.toByte(), 0x53, 0x7a, 0x60, 0x64, 0xbc.toByte(),
        0xf4.toByte(), 0xa2.toByte(), 0xdc.toByte(), 0x7e, 0x29, 0xb6.toByte(), 0xb6.toByte(), 0xf3.toByte(),
        0xf6.toByte(), 0xb7.toByte(), 0x9b.toByte(), 0xb9.toByte(), 0x84.toByte(), 0x2f, 0x40, 0xca.toByte(),
        0x5f, 0x7d, 0xf3.toByte(), 0x23, 0x92.toByte(), 0x3d, 0x37, 0x46
    )
    /**
     * This digest is reported under the signing-2 key.
     */
    val digestSecondary = byteArrayOf(
        0xb3.toByte(), 0x5b, 0xdc.toByte(), 0xde.toByte(), 0xc7.toByte(), 0x41, 0x57, 0xfe.toByte(),
        0xa3.toByte(), 0xf1.toByte(), 0x9c.toByte(), 0xb6.toByte(), 0x08, 0xe3.toByte(), 0x72, 0xfa.toByte(),
        0xfc.toByte(), 0x78, 0x71, 0x98.toByte(), 0x3e, 0xa0.toByte(), 0x1c, 0x5b,
        0x68, 0xa5.toByte(), 0xc4.toByte(), 0xe6.toByte(), 0xb9.toByte(), 0xac.toByte(), 0xaa.toByte(), 0x2c
    )

    /**
     * This is the lowercase table used only by toHex; sha256Hex builds its own uppercase table.
     */
    private val hexDigits = "0123456789abcdef".toCharArray()

    // Context and SSL pinning
    @Volatile var contextRef: WeakReference<Context>? = null
    /**
     * init flips this flag with compareAndSet, so the OkHttp factory is installed at most once per
     * process, even if init runs concurrently.
     */
    val configured = AtomicBoolean(false)
    /**
     * A synchronized set does not lock its iterators, so reportClientStats holds the set's monitor
     * for the whole walk. Weak references let clients be collected, and the walk removes any
     * reference that has been cleared.
     */
    val clients: MutableSet<WeakReference<NetworkClient>> = Collections.synchronizedSet(LinkedHashSet())

    // Risk reporting
    private val riskLatch = AtomicBoolean(false)
    /**
     * runIsolatedProbe updates this value through ProbeResultUpdater after every probe, including
     * probes that get no reply.
     */
    @JvmField val probeCode = AtomicInteger(0)
    /**
     * init uses this flag to guard the periodic thread, so a second init returns before starting
     * another thread.
     */
    val periodicStarted = AtomicBoolean(false)
    /**
     * runIsolatedProbe stamps this value with the wall-clock time after every bound probe,
     * whatever the reply code.
     */
    val lastProbeAt = AtomicLong(0)

    // HMS-only detection
    @Volatile private var hmsOnlyCache: Boolean? = null

    // ── Phase observability latches ──
    @Volatile private var gmsIntegrityClean: Boolean = true
    /**
     * logVerdict reports gmsIntegrityClean, and resetLatches restores it to true.
     */
    @Volatile private var hmsIntegrityClean: Boolean = true
    /**
     * This value is reported as "ig". verifyIntegrity clears it on any failed check, and
     * resetLatches sets it back to true.
     */
    @Volatile private var enabled: Boolean = true

    // ── Poisoning + isolated-process state ──

    /** Time at which the GMS path was marked poisoned (0 = not set). */
    @Volatile var gmsPoisonedAt: Long = 0

    /** Time at which the HMS path was marked poisoned (0 = not set). */
    @Volatile var hmsPoisonedAt: Long = 0

    /**
     * In this object the fail counters are only read, by the verdict and reset logs.
     */
    @Volatile var gmsFails = 0
    @Volatile var hmsFails = 0
    @Volatile var lastCheckedAt: Long = 0

    /** JNI `clr()` call counter for diagnostics. */
    @Volatile var clrFireCount: Long = 0

    /**
     * The four seeded hashes are XORed into one value. verifyPackage and verifyIntegrity compare
     * this value with numbers obtained from X for the same package name.
     */
    private fun packageHash(packageName: String): Long {
        val a = mixHash(packageName, seedA)
        val b = mixHash(packageName, seedB)
        val c = mixHash(packageName, seedC)
        val d = mixHash(packageName, seedD)
        return a xor b xor c xor d
    }

    /**
     * An FNV-1a style loop runs over the UTF-8 bytes, followed by a 64-bit finalizer made of
     * shift-XOR and multiply steps. Long multiplication wraps silently, so overflow is part of the
     * mix. An empty string skips the loop, and only the finalizer is applied to the seed.
     */
    private fun mixHash(id: String, permKey0: Long): Long {
        var permKey = permKey0
        for (b in id.toByteArray(Charsets.UTF_8)) {
            // Masking with 0xff stops a negative byte from sign-extending. The byte 0xC3 is added
            // as 195, not as -61 spread across all 64 bits.
            permKey = permKey xor (b.toLong() and 0xff)
            permKey *= fnvPrime
        }
        permKey = permKey xor (permKey ushr 33)
        permKey *= mixMultiplierA
        permKey = permKey xor (permKey ushr 33)
        permKey *= mixMultiplierB
        permKey = permKey xor (permKey ushr 33)
        return permKey
    }

    // ── Hex / SHA-256 helpers ──

    /** Hex-encode bytes into a lowercase hex string. */
    fun toHex(bs: ByteArray): String {
        // Two characters are produced per byte, high nibble first. For example, 0xAB gives v=171,
        // then 171 ushr 4 = 10 gives 'a' and 171 and 15 = 11 gives 'b'.
        val cs = CharArray(bs.size * 2)
        var j = 0
        for (b in bs) {
            val v = b.toInt() and 0xFF
            cs[j++] = hexDigits[v ushr 4]
            cs[j++] = hexDigits[v and 0x0F]
        }
        return String(cs)
    }

    /** SHA-256 hex digest of raw bytes (used for signing cert fingerprints). */
    fun sha256Hex(bs: ByteArray): String {
        // A SHA-256 digest is always 32 bytes, so the result is 64 uppercase hex characters. These
        // strings go to X.s, unlike toHex, which produces lowercase.
        val md = MessageDigest.getInstance("SHA-256")
        val digest = md.digest(bs)
        val chars = charArrayOf('0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F')
        val result = CharArray(digest.size * 2)
        var idx = 0
        for (byte in digest) {
            val unsignedByte = byte.toInt() and 0xFF
            result[idx++] = chars[unsignedByte ushr 4]
            result[idx++] = chars[unsignedByte and 0x0F]
        }
        return String(result)
    }

    // ── K-Shield probe detection (reactive — called from buildPayload) ──

    /** Determines the K-Shield state from the native check and this app's signing certificates. */
    fun detectKshieldState(context: Context) {
        // Zero means the state is still undetermined. Both outcomes are nonzero, so the check runs
        // until it stores a result, and nothing in this object sets probeState back to 0.
        if (probeState != 0) return
        var result = -1
        // Hashes are examined only when X.g accepts the package name. Otherwise, or if reading the
        // hashes throws, the result stays -1.
        if (X.g("com.pelvalin.kshield")) {
            try {
                val installerCerts = getSigningHashes(context)
                if (installerCerts.isNotEmpty()) {
                    for (h in installerCerts) {
                        // The first certificate hash accepted by X.s sets the state to 1, and the
                        // remaining hashes are skipped.
                        if (X.s("com.pelvalin.kshield", h)) {
                            result = 1
                            break
                        }
                    }
                }
            } catch (_: Throwable) {}
        }
        // -1 is stored as well, so later calls return at once instead of repeating the native
        // checks.
        probeState = result
    }

    /** Signing certificate fingerprints of this app's own package. */
    fun getSigningHashes(context: Context): Set<String> {
        try {
            // Before API 28 only the deprecated GET_SIGNATURES flag exists. Its signatures array
            // may be null, which is treated as empty.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                @Suppress("DEPRECATION")
                val pi = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
                val hashes = mutableListOf<String>()
                @Suppress("DEPRECATION")
                for (sig in pi.signatures ?: arrayOf()) {
                    hashes.add(sha256Hex(sig.toByteArray()))
                }
                return hashes.toSet()
            }
            val pi = context.packageManager.getPackageInfo(
                context.packageName, PackageManager.GET_SIGNING_CERTIFICATES
            )
            // A missing signingInfo yields an empty set, and detectKshieldState treats that as "no
            // match".
            val si = pi.signingInfo ?: return emptySet()
            // With multiple signers the current APK signers are used. With a single signer,
            // signingCertificateHistory also includes earlier certificates from key rotation, so
            // an app with a rotated key can still match.
            val signatures = if (si.hasMultipleSigners()) si.apkContentsSigners else si.signingCertificateHistory
            val hashes = mutableListOf<String>()
            for (sig in signatures ?: arrayOf()) {
                hashes.add(sha256Hex(sig.toByteArray()))
            }
            // Converting to a set drops duplicate fingerprints.
            return hashes.toSet()
        } catch (_: Throwable) {
            return emptySet()
        }
    }

    // ── SSL pinning ──

    /** Integrity flag reported as "ig" in the payload. */
    var isEnabled: Boolean
        get() = enabled
        set(value) {
            enabled = value
        }

    /** Whether this is a .uat build. */
    fun isUatBuild(): Boolean {
        // Before init, or after the context is collected, this returns false.
        val pkg = contextRef?.get()?.packageName ?: return false
        return debugSuffixes.any { pkg.endsWith(it, ignoreCase = false) }
    }

    /** Config snapshot for the current app context, or null. */
    fun getStatus(): ConfigSnapshot? {
        val ctx = contextRef?.get() ?: return null
        // Exceptions from TamperCheck.read become null. Callers treat null as "not tampered".
        return try { TamperCheck.read(ctx) } catch (_: Throwable) { null }
    }

    /** Adds one pin entry per pin for the host of [url]. */
    fun addPins(pinConfig: PinConfig, url: String, pins: Array<String>) {
        // A URL without a host adds nothing. A malformed URL makes the URI constructor throw
        // URISyntaxException to the caller.
        val host = URI(url).host ?: return
        // The loop iterates over a copy of the array, not the caller's array itself.
        for (pin in pins.copyOf()) {
            pinConfig.pins.add(PinEntry(host, pin))
        }
    }

    /** EMUI / HarmonyOS / MagicOS version from build properties, or empty. */
    fun getEmuiVersion(): String {
        try {
            // SystemProperties is a hidden platform class, so it is reached through reflection,
            // calling get(key, default) with an empty default.
            val clazz = Class.forName("android.os.SystemProperties")
            val m = clazz.getMethod("get", String::class.java, String::class.java)
            // HMS devices expose vendor-specific build properties
            val hmsProps = arrayOf("ro.build.version.emui", "hw_sc.build.platform.version", "ro.build.version.magic")
            for (prop in hmsProps) {
                // The properties are tried in array order, and the first non-empty value wins. A
                // null or non-String result is treated as empty.
                val ver = m.invoke(null, prop, "") as? String ?: ""
                if (ver.isNotEmpty()) return ver
            }
        } catch (_: Throwable) {}
        return ""
    }

    // =========================================================================
    // Integrity Helpers
    // =========================================================================

    /** Logs call counts of the tracked network clients after cancelling their calls and evicting their pools. */
    fun reportClientStats(sink: ((String) -> Unit)?) {
        // total is read before cleared references are removed, so it counts entries that this pass
        // then discards.
        val httpReset = clients
        var total: Int
        var sampled = 0
        var running = 0
        var dequeuedQuerySize = 0
        // The set's monitor is held for the whole iteration so that other threads cannot add or
        // remove clients mid-walk.
        synchronized(httpReset) {
            total = httpReset.size
            val iter = httpReset.iterator()
            while (iter.hasNext()) {
                val ref = iter.next()
                val http = ref.get()
                if (http == null) {
                    iter.remove()
                    continue
                }
                try {
                    val dispatcher = http.callTracker
                    synchronized(dispatcher) {
                        // The running count adds async and sync calls in progress, read under the
                        // tracker's own lock.
                        running += dispatcher.runningAsyncCalls.size + dispatcher.runningSyncCalls.size
                    }
                    // This is the same tracker object, locked again to read its ready (queued)
                    // async calls, which are reported as queued_calls.
                    val connectionPool = http.callTracker
                    val dqSize = synchronized(connectionPool) {
                        connectionPool.readyAsyncCalls.size
                    }
                    dequeuedQuerySize += dqSize
                    // sampled counts only clients whose counts were read without throwing.
                    // cancelAll and evictAll below run outside that try, so a failed read still
                    // leaves the client cancelled and evicted.
                    sampled++
                } catch (_: Throwable) {}
                http.callTracker.cancelAll()
                http.connectionPool.evictAll()
                try { http.cache?.evictAll() } catch (_: Exception) {}
            }
        }
        try {
            // The same line is written to logcat and passed to the optional sink. Any failure here
            // is swallowed.
            val line = "[FireMarker.native] tag=vpn337-reset-network-stack-observed platform=android clients_size=$total clients_sampled=$sampled running_calls=$running queued_calls=$dequeuedQuerySize event=fire_marker"
            Log.i("Rs", line)
            sink?.invoke(line)
        } catch (_: Throwable) {}
    }

    // =========================================================================
    // Pool Strings
    // =========================================================================

    /**
     * Decodes the 10-string antagonist pool (indices 32-41). A failure shows up
     * as antagonist_pool_decode_ok=false in the risk snapshot.
     */
    private fun poolStrings(): ArrayList<String> {
        // Only reportRiskSnapshot calls this, and it discards the strings. What matters is whether
        // all ten lookups finish without throwing.
        val pool = ArrayList<String>(10)
        pool.add(EncryptedStringPool.getString(32))
        pool.add(EncryptedStringPool.getString(33))
        pool.add(EncryptedStringPool.getString(34))
        pool.add(EncryptedStringPool.getString(35))
        pool.add(EncryptedStringPool.getString(36))
        pool.add(EncryptedStringPool.getString(37))
        pool.add(EncryptedStringPool.getString(38))
        pool.add(EncryptedStringPool.getString(39))
        pool.add(EncryptedStringPool.getString(40))
        pool.add(EncryptedStringPool.getString(41))
        return pool
    }

    /** Binds [IsolatedProbe] and waits up to 200 ms for its reply code. */
    fun runIsolatedProbe() {
        val context = contextRef?.get() ?: return
        // Replies arrive on this dedicated looper thread, so the calling thread can block on lock
        // while they are handled.
        val thread = HandlerThread("rs-m9-reply")
        thread.start()
        // result starts at -1, so any non-negative value means a reply arrived.
        val result = AtomicInteger(-1)
        val lock = java.lang.Object()
        val handler = Handler(thread.looper, ProbeCallback(result, lock))
        val messenger = Messenger(handler)
        val connection = ProbeConnection(messenger, lock)
        val intent = Intent(context, IsolatedProbe::class.java)
        var code = 0
        var bound = false
        try {
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        } catch (_: Throwable) {}
        // If bindService failed or threw, unbind is still attempted and the reply thread is
        // stopped, so the thread does not leak.
        if (!bound) {
            try { context.unbindService(connection) } catch (_: Throwable) {}
            thread.quitSafely()
            return
        }
        synchronized(lock) {
            // The 200 ms budget is measured from the moment the lock is taken. Each wait gets at
            // least 1 ms, because Object.wait(0) would block until notified with no timeout.
            val deadline = System.currentTimeMillis() + 200L
            while (result.get() < 0 && System.currentTimeMillis() < deadline) {
                try {
                    lock.wait(maxOf(1L, deadline - System.currentTimeMillis()))
                } catch (_: InterruptedException) {
                    // An interrupt ends the wait early. The probe then reads whatever reply is
                    // present, or none.
                    break
                }
            }
        }
        try { context.unbindService(connection) } catch (_: Throwable) {}
        thread.quitSafely()
        val reply = result.get()
        // Without a reply, code stays 0 and is processed like a clean reply.
        if (reply >= 0) code = reply
        probeCode.updateAndGet(ProbeResultUpdater(code))
        if (code != 0) {
            lastProbeAt.set(System.currentTimeMillis())
            // Kotlin's infix and binds tighter than !=, so only the low byte is tested. For
            // example, 0x100 leaves riskLatch unchanged, while 0x101 sets it.
            if (code and 0xff != 0) riskLatch.set(true)
        } else {
            lastProbeAt.set(System.currentTimeMillis())
        }
    }

    /**
     * The check passes only if X's four hashes, XORed together, equal the locally computed
     * packageHash. Any exception counts as a failure.
     */
    fun verifyPackage(packageName: String): Boolean {
        return try {
            X.h2(packageName).xor(X.h3(packageName))
                .xor(X.h4(packageName))
                .xor(X.h5(packageName)) == packageHash(packageName)
        } catch (_: Throwable) { false }
    }

    fun logVerdict(phase: String, reason: String, nativeCleared: Boolean?, sink: ((String) -> Unit)?) {
        try {
            // CR and LF first become spaces and then, like every space, underscores, and the
            // result is cut to 100 characters. This keeps reason a single key=value token. For
            // example, "a b\nc" becomes "a_b_c".
            val safe = reason.replace('\n', ' ').replace('\r', ' ').replace(' ', '_').take(100)
            // isHmsOnly may fill hmsOnlyCache as a side effect.
            val gmsPathActive = !isHmsOnly()
            val nativeText = nativeCleared?.toString() ?: "null"
            val line = "[FireMarker.native] tag=sprint33-gms-integrity-verdict-cache-observed platform=android " +
                    "phase=$phase reason=$safe " +
                    "x_clr_fire_count_total=$clrFireCount " +
                    "gms_path_active=$gmsPathActive " +
                    "gms_integrity_clean=$gmsIntegrityClean " +
                    "gms_fails=$gmsFails " +
                    "hms_fails=$hmsFails " +
                    "gms_poisoned_at=$gmsPoisonedAt " +
                    "hms_poisoned_at=$hmsPoisonedAt " +
                    "play_integrity_verdict_cached=NOT_CACHED " +
                    "play_integrity_verdict_age_ms=null " +
                    "native_cleared=$nativeText exit_code=0 event=fire_marker"
            // Logcat gets the line without its bracketed prefix, because the tag already carries
            // it. The sink receives the full line.
            Log.i("FireMarker.native", line.removePrefix("[FireMarker.native] "))
            sink?.invoke(line)
        } catch (_: Throwable) {}
    }

    fun probeHookClasses(): Boolean {
        // Nothing in this object clears riskLatch, so once it is set, every later call returns
        // false without probing.
        if (riskLatch.get()) return false
        if (!verifyPackage("com.pelvalin.kshield")) { riskLatch.set(true); return false }

        // Each code is turned into a class name by NativeStringBridge.deobf. A name is considered
        // absent only when Class.forName throws ClassNotFoundException.
        val antagonistCodes = listOf(1700, 1701, 1702)
        for (code in antagonistCodes) {
            val name = NativeStringBridge.deobf(code)
            if (name != null && name.isNotEmpty()) {
                try { Class.forName(name) }
                catch (_: ClassNotFoundException) { continue }
                catch (_: Throwable) {}
            }
            // Unresolvable name, loadable class or lookup failure all count as a hit
            riskLatch.set(true)
            return false
        }
        // true requires all three names to resolve and none of the classes to load.
        return true
    }

    /** Detect HMS-only device. Results are cached in hmsOnlyCache. */
    fun isHmsOnly(): Boolean {
        // A cached value is returned without touching PackageManager again.
        hmsOnlyCache?.let { return it }
        var hmsOnly = false
        val ctx = contextRef?.get()
        if (ctx != null) {
            try {
                try {
                    // If Google Play services is installed, hmsOnly stays false, whatever the
                    // vendor.
                    ctx.packageManager.getPackageInfo("com.google.android.gms", 0)
                } catch (_: PackageManager.NameNotFoundException) {
                    // Locale.ROOT keeps lowercasing independent of the device locale, so that
                    // values such as "HONOR" compare correctly even under a Turkish locale.
                    val mfr = (Build.MANUFACTURER ?: "").lowercase(Locale.ROOT)
                    val brand = (Build.BRAND ?: "").lowercase(Locale.ROOT)
                    val hmsVendor = mfr.contains("huawei") || mfr.contains("honor")
                        || brand.contains("huawei") || brand.contains("honor")
                    val hasEmui = getEmuiVersion().isNotEmpty()
                    // A missing GMS package alone is not enough. Either a Huawei or Honor vendor
                    // string or a non-empty EMUI-family property is also required.
                    hmsOnly = hmsVendor || hasEmui
                }
            } catch (_: Throwable) {}
        }
        // The result is cached only when a context was available, so a call before init does not
        // permanently fix the answer at false.
        if (ctx != null) hmsOnlyCache = hmsOnly
        return hmsOnly
    }

    fun verifyIntegrity() {
        // On HMS-only devices every check below is skipped, and enabled keeps its current value.
        val hms = isHmsOnly()
        Log.println(Log.INFO, "Rs", "[NativeIntegrity] device-class detect: isHmsOnly=$hms brand=${Build.BRAND} manufacturer=${Build.MANUFACTURER} harmonyOrEmui=${getEmuiVersion().isNotEmpty()}")
        if (!hms) {
            val clean = probeHookClasses()
            // A failed class probe clears enabled, but execution continues so that X.bp still
            // receives the outcome as its second argument.
            if (!clean) enabled = false
            val nativeHash = try {
                // If X.bp throws, the risk is latched and checking stops.
                X.bp("com.pelvalin.kshield", clean)
            } catch (_: Throwable) {
                riskLatch.set(true); enabled = false
                return
            }
            // A mismatch between the native hash and the local hash latches the risk and clears
            // enabled.
            if (nativeHash != packageHash("com.pelvalin.kshield")) { riskLatch.set(true); enabled = false }
        }
    }

    /**
     * Synchronizing keeps the before and after verdict logs of concurrent resets from
     * interleaving, and it makes clrFireCount += 1 safe, which volatile alone would not.
     */
    @Synchronized
    fun resetLatches(reason: String, sink: LogSink?) {
        // This first log records the latches before they are reset. The second log shows the reset
        // values together with X.clr's result.
        logVerdict("before_clr", reason, null, sink)
        gmsIntegrityClean = true
        hmsIntegrityClean = true
        enabled = true
        gmsPoisonedAt = 0L
        hmsPoisonedAt = 0L
        var cleared = false
        try {
            // If X.clr throws, the reset is still logged, with nativeCleared=false.
            cleared = X.clr("com.pelvalin.kshield")
        } catch (_: Throwable) {}
        clrFireCount += 1L
        Log.i("Rs", "[IntegrityLatchReset] reason=$reason gmsFails=$gmsFails hmsFails=$hmsFails nativeCleared=$cleared")
        logVerdict("after_clr", reason, cleared, sink)
    }

    /** Logs the risk vector snapshot once the risk latch is set or the config reports tampering. */
    fun reportRiskSnapshot() {
        // If riskLatch is not set, the snapshot is logged only when a context exists and
        // TamperCheck reports tampering.
        if (!riskLatch.get()) {
            val ctx = contextRef?.get() ?: return
            if (!TamperCheck.read(ctx).isTampered()) return
        }
        var vector = "unavailable"
        var decodeOk = false
        try {
            val ls = X.dfc()
            // At least 18 longs are needed. 18 × 8 = 144 bytes are written big-endian and
            // Base64-encoded without line breaks into 192 characters. Fewer longs, or any throw,
            // leave the vector as "unavailable".
            if (ls.size >= 18) {
                val buffer = ByteBuffer.allocate(144).order(ByteOrder.BIG_ENDIAN)
                for (i in 0 until 18) {
                    buffer.putLong(ls[i])
                }
                vector = Base64.encodeToString(buffer.array(), Base64.NO_WRAP)
            }
        } catch (_: Throwable) {}
        var snapshot: HashMap<String, Boolean?>? = null
        try {
            val current = TamperCheck.current
            snapshot = hashMapOf("h" to current.hooked, "r" to current.rooted, "s" to current.emulated)
        } catch (_: Throwable) {}
        try {
            // The bits are hooked = 1, rooted = 2 and emulated = 4. Hooked plus emulated gives 5.
            // A null value, or a missing snapshot, contributes 0.
            val tamperBits = (if (snapshot?.get("h") as? Boolean == true) 1 else 0) or
                    (if (snapshot?.get("r") as? Boolean == true) 2 else 0) or
                    (if (snapshot?.get("s") as? Boolean == true) 4 else 0)
            val hasGms = try {
                val info = contextRef?.get()?.packageManager?.getPackageInfo("com.google.android.gms", 0)
                info != null
            } catch (_: Throwable) { false }
            var hmsOnly = false
            try { hmsOnly = isHmsOnly() } catch (_: Throwable) {}
            try {
                // decodeOk becomes true only if all ten pool lookups succeed.
                poolStrings()
                decodeOk = true
            } catch (_: Throwable) {}
            val latch = riskLatch.get()
            var cbMask = -1
            // -1 is reported when X.cbm throws.
            try { cbMask = X.cbm() } catch (_: Throwable) {}
            Log.i("FireMarker.native",
                ("[FireMarker.native] tag=sprint42-rs-risk-vector-snapshot platform=android version_name=2.0.164 version_code=2220 risk_latch=" +
                        latch + " tamper_bits=" + tamperBits + " detector_vector_b64=" + vector + " cb_mask=" + cbMask +
                        " vector_version=18-element-2026-05-26 hms_only=" + hmsOnly + " has_gms=" + hasGms +
                        " antagonist_pool_decode_ok=" + decodeOk + " exit_code=0 event=fire_marker")
                    .removePrefix("[FireMarker.native] "))
        } catch (_: Throwable) {}
        // The low 7 bits of nanoTime plus 50 give a value from 50 to 177. The daemon thread does
        // not keep the process alive.
        val delay = (System.nanoTime() and 0x7FL) + 50L
        val thread = Thread(ResetTask(delay))
        thread.isDaemon = true
        thread.start()
    }

    fun init(context: Context, appType: String) {
        // Only the application context is kept, and only weakly, so that no Activity is retained
        // by this singleton.
        val applicationContext = context.applicationContext
        contextRef = WeakReference(applicationContext)
        if (isUatBuild()) {
            Log.i("Rs", "[env=prod] pkg=" + applicationContext.packageName + " brand=" + brand + " discoveryKeyDisclosure=off otaExpected=off")
        }
        getStatus()
        detectKshieldState(applicationContext)

        // ── Certificate pinning for the React Native HTTP client, installed once ──
        if (configured.compareAndSet(false, true)) {
            val pinConfig = PinConfig(0)
            // For each endpoint, the URL from X.a or X.b is paired with its pin list from X.d or
            // X.e. The host of each URL receives one PinEntry per pin.
            addPins(pinConfig, X.a("com.pelvalin.kshield"), X.d("com.pelvalin.kshield"))
            addPins(pinConfig, X.b("com.pelvalin.kshield"), X.e("com.pelvalin.kshield"))
            val pinner = PinnedClientFactory(pinConfig.pins.toSet(), null)
            OkHttpClientProvider.setOkHttpClientFactory(OkHttpFactory(0, pinner))
        }

        // ── Periodic background task, started once ──
        if (!periodicStarted.compareAndSet(false, true)) return
        val periodic = Thread(MaintenanceTask(13), "rs-m9-periodic")
        periodic.isDaemon = true
        periodic.start()
    }

    fun buildPayload(appType: String): HashMap<String, Any?> {
        val status = getStatus()
        // When the config reports tampering, all tracked clients have their calls cancelled and
        // their pools evicted before the payload is built.
        if (status != null && status.isTampered()) { reportClientStats(null) }
        val endpoints = arrayOf(X.a("com.pelvalin.kshield"), X.b("com.pelvalin.kshield"))
        val primaryUrl = endpoints[0]
        val endpointList = arrayListOf(*endpoints)
        val ru = brand
        val rc = HashMap<String, String>()
        // Consecutive elements form key/value pairs. A trailing odd element is ignored, and a
        // repeated key keeps its last value. For example, ["a","1","b"] gives {a=1}.
        val ruleParts = X.c("com.pelvalin.kshield")
        var idx = 0
        while (idx + 1 < ruleParts.size) {
            rc[ruleParts[idx]] = ruleParts[idx + 1]
            idx += 2
        }
        val rdPayload = HashMap<String, String>()
        // Signing digests are added only for non-UAT builds whose config is not tampered and whose
        // probe state is 1.
        if (!isUatBuild()) {
            val currentStatus = getStatus()
            if (currentStatus == null || !currentStatus.isTampered()) {
                val ctx = contextRef?.get()
                // If init has not yet resolved the probe state, detection runs here, at most until
                // a result is stored.
                if (probeState == 0 && ctx != null) detectKshieldState(ctx)
                if (probeState == 1) {
                    // Unmask the K-Shield label with a brand-length keyed stream
                    val label = ByteArray(xorMask.size)
                    for (i in xorMask.indices) {
                        // The keystream byte for index i is (brand.length + i*17 + 77) and 0xff,
                        // so changing the length of brand changes the unmasked label.
                        label[i] = (((brand.length + (i * 17 + 77)) and 0xff) xor xorMask[i].toInt()).toByte()
                    }
                    val labelText = String(label, Charsets.UTF_8)
                    // All three keys start with the brand prefix. The primary digest appears under
                    // both the bare key and the signing-1 key.
                    rdPayload["$brand:$labelText"] = toHex(digestPrimary)
                    rdPayload["$brand:$labelText:signing-1"] = toHex(digestPrimary)
                    rdPayload["$brand:$labelText:signing-2"] = toHex(digestSecondary)
                }
            }
        }
        // Hosts are collected without duplicates, in endpoint order. Null, blank or unparsable
        // hosts are skipped.
        val hosts = ArrayList<String>()
        val hostSources = arrayOf(X.a("com.pelvalin.kshield"), X.b("com.pelvalin.kshield"))
        for (url in hostSources) {
            try {
                val host = URI(url).host
                if (host != null && !host.isBlank() && !hosts.contains(host)) hosts.add(host)
            } catch (_: Exception) {}
        }
        // Unlike reportRiskSnapshot, this read of TamperCheck.current is not wrapped in try, so a
        // failure here propagates to the caller.
        val current = TamperCheck.current
        val payload = HashMap<String, Any?>().apply {
            put("u", primaryUrl)
            put("f", endpointList)
            put("b", ru)
            put("r", rc)
            put("d", rdPayload)
            put("dh", hosts)
            put("pi", "")
            put("pm", "observe")
            put("x", hashMapOf("h" to current.hooked, "r" to current.rooted, "s" to current.emulated))
            put("ig", enabled)
            put("t", appType)
        }
        // The "e" key is present only for UAT builds.
        if (isUatBuild()) { payload.put("e", "prod") }
        return payload
    }
}
