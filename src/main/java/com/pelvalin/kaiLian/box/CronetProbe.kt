/*
 * Probes whether a fixed list of video hosts can be reached through Cronet and reports each step
 * as a single-line key=value marker. runProbeStub first calls tryBuildCronetEngine, which gathers
 * device, Play services version and availability data and emits an engine-init marker. If no
 * engine is built, every host is reported as engine-unavailable. Otherwise each host gets one GET,
 * issued one after another on a shared single-thread executor and awaited for up to 10 seconds,
 * then reported through emitOutcome. Every marker goes to logcat under tag FireMarker.native
 * without its bracketed prefix, and in full to the optional callback; the executor and engine are
 * shut down even if the loop throws.
 */
package com.pelvalin.kaiLian.box

import android.content.Context
import android.os.Build
import app.core.CronetUrlCallback
import app.core.PackageInfoHelper
import com.google.android.gms.common.GoogleApiAvailabilityLight
import org.chromium.net.CronetEngine
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

/**
 * Keeps no mutable state between calls; each run builds and shuts down its own engine and
 * executor.
 */
object CronetProbe {

    // Default googlevideo hosts probed; static, no file-read or remote resolution at init.
    private val DEFAULT_PROBE_HOSTS = listOf(
        "r1---sn-i3b7knld.googlevideo.com",
        "r2---sn-i3b7knld.googlevideo.com",
        "r3---sn-i3b7knld.googlevideo.com",
    )

    /**
     * Constructs and starts Cronet probes against the default googlevideo hosts.
     * Emits structured marker lines via Log.i + nativeLog callback.
     *
     * Behavior contract:
     * - CronetEngine init failure → failmode="cronet_engine_unavailable"; MUST NOT throw.
     * - Request build/start failure → failmode="cronet_transport_blocked".
     * - Per-host timeout WAITING FOR RESPONSE → failmode="cronet_transport_blocked".
     *
     * @param context Any context; its application context is used.
     * @param nativeLog Nullable log callback receiving each marker line.
     */
    fun runProbeStub(
        context: Context,
        nativeLog: ((String) -> Unit)?,
    ) {
        // Application context only — avoids holding an activity.
        val ctx = context.applicationContext

        // Never throws; null means the build failed and an init marker describing why has already
        // been emitted.
        val cronetEngine: CronetEngine? = tryBuildCronetEngine(ctx, nativeLog)

        if (cronetEngine == null) {
            // Engine unavailable — emit failmode for all hosts and return.
            for (host in DEFAULT_PROBE_HOSTS) {
                // A zero HTTP code and zero duration show that no request was made; the three
                // default hosts give three markers.
                emitOutcome(nativeLog, host, 0, 0L, "cronet_engine_unavailable", "", "")
            }
            return
        }

        // Created only after an engine exists, so the early return above has nothing to shut down;
        // its single thread runs all request callbacks.
        val executor: ExecutorService = Executors.newSingleThreadExecutor()

        // Hosts are probed one after another on the calling thread, so three timeouts block the
        // caller for about 30 seconds.
        try {
            for (host in DEFAULT_PROBE_HOSTS) {
                // GET on a low-byte range.
                val url = "https://$host/videoplayback?range=0-1023"
                // Taken before the request is built, so the reported duration covers build, start
                // and the wait.
                val startNs = System.nanoTime()

                val outcomeLatch = CountDownLatch(1)
                // Filled in by the request callback; read after the latch is released or times out.
                val outHttpCode = AtomicInteger(0)
                val outProto = AtomicReference("")
                // Starts as the failure value, so if the callback never sets a fail mode the host
                // is reported as blocked.
                val outFailMode = AtomicReference("cronet_transport_blocked")
                val outExcClass = AtomicReference("")

                // The callback gets the holders and the latch; whatever it stores is reported
                // unchanged unless the timeout path below overwrites it.
                val cb = CronetUrlCallback(outHttpCode, outProto, outFailMode, outcomeLatch, outExcClass)

                try {
                    val req = cronetEngine
                        .newUrlRequestBuilder(url, cb, executor)
                        .setHttpMethod("GET")
                        .build()
                    req.start()

                    // Per-host 10s timeout; on timeout, cancel the UrlRequest.
                    val completed = outcomeLatch.await(10L, TimeUnit.SECONDS)
                    // On timeout the fail mode and exception class are forced, replacing any
                    // partial values; a failing cancel is ignored because the outcome is already
                    // decided.
                    if (!completed) {
                        outFailMode.set("cronet_transport_blocked")
                        outExcClass.set("TimeoutWaitingForResponse")
                        try { req.cancel() } catch (_: Throwable) {}
                    }
                } catch (t: Throwable) {
                    // Also catches InterruptedException from await; this path records the fully
                    // qualified class name, unlike the simple names used in other markers.
                    outFailMode.set("cronet_transport_blocked")
                    outExcClass.set(t.javaClass.name)
                }

                val durationNs = System.nanoTime() - startNs
                // Integer division truncates, e.g. 10_000_400_000 ns gives 10000 ms.
                val durationMs = durationNs / 1_000_000L

                emitOutcome(
                    nativeLog = nativeLog,
                    host = host,
                    httpCode = outHttpCode.get(),
                    durationMs = durationMs,
                    failmode = outFailMode.get(),
                    negotiatedProto = outProto.get(),
                    excClass = outExcClass.get(),
                )
            }
        } finally {
            // Shutdown executor and engine — releases Cronet residual threads.
            try { executor.shutdownNow() } catch (_: Throwable) {}
            // Cleanup errors are swallowed so they cannot replace an exception from the loop or
            // reach the caller.
            try { cronetEngine.shutdown() } catch (_: Throwable) {}
        }
    }

    // Builds a "manufacturer-model" slug; the model part is reduced to [a-z0-9-].
    private fun buildDeviceClassSlug(): String {
        val manufacturer = (Build.MANUFACTURER ?: "").lowercase(Locale.ROOT).trim()
        val model = (Build.MODEL ?: "").lowercase(Locale.ROOT).trim()
        // Non-alphanumeric characters become dashes, runs of dashes collapse and outer dashes are
        // cut, e.g. "Pixel 7 Pro" gives "pixel-7-pro".
        val modelSlug = Regex("-+").replace(Regex("[^a-z0-9-]").replace(model, "-"), "-").trim('-')
        // Only when both parts are empty; the manufacturer is lowercased and trimmed but not
        // otherwise cleaned.
        if (manufacturer.isEmpty() && modelSlug.isEmpty()) {
            return "unknown"
        }
        // The trim drops the joining dash when one part is empty, e.g. an empty model with
        // manufacturer "samsung" gives "samsung".
        return "$manufacturer-$modelSlug".trim('-')
    }

    // Classifies an engine init failure by looking at up to three levels of the cause chain.
    private fun classifyCauseChain(t: Throwable): String {
        val builder = StringBuilder()
        var current: Throwable? = t
        var depth = 0
        // Looks at most at the throwable, its cause and that cause's cause.
        while (current != null && depth < 3) {
            // Both the simple and the qualified name are appended, so package segments can match
            // as well as class names.
            builder.append(current.javaClass.simpleName.lowercase(Locale.ROOT))
            builder.append('|')
            builder.append(current.javaClass.name.lowercase(Locale.ROOT))
            builder.append('|')
            current = current.cause
            depth++
        }
        val chain = builder.toString()
        // The first match wins, so the order sets priority: a chain containing both "dynamite" and
        // "timeout" yields dynamite_remote_load.
        return when {
            chain.contains("dynamite") -> "dynamite_remote_load"
            chain.contains("unsatisfiedlink") || chain.contains("linkageerror") -> "native_lib_load_failed"
            chain.contains("provider") || chain.contains("install") -> "provider_install_failed"
            chain.contains("googleplayservices") || chain.contains("apiavailability") ||
                chain.contains("servicesmissing") -> "gms_service_missing"
            chain.contains("timeout") -> "timeout"
            else -> "unknown_runtime"
        }
    }

    // Emits the engine init outcome marker.
    private fun emitEngineInitOutcome(
        nativeLog: ((String) -> Unit)?,
        initOutcome: String,
        engineClass: String,
        exceptionClass: String,
        causeChainClass: String,
        gmsAvailabilityCode: Int,
        gmsVersion: String,
        deviceClass: String,
    ) {
        // Empty arguments still appear as "key=" followed by a space, so every marker has the same
        // fields.
        val marker = "[FireMarker.native] tag=sprint36-cronet-engine-init-outcome platform=android " +
                "init_outcome=$initOutcome " +
                "engine_class=$engineClass " +
                "exception_class=$exceptionClass " +
                "cause_chain_class=$causeChainClass " +
                "gms_availability_code=$gmsAvailabilityCode " +
                "gms_play_services_version=$gmsVersion " +
                "device_class=$deviceClass " +
                "exit_code=0 event=fire_marker"
        // Logcat gets the marker without its prefix, while the callback below gets it in full.
        android.util.Log.i("FireMarker.native", marker.removePrefix("[FireMarker.native] "))
        nativeLog?.invoke(marker)
    }

    // Play services availability probe via reflection.
    // Returns the availability code or a sentinel: -1 reflection failure, -2 class not found.
    // Each failure emits a marker naming the step that failed.
    private fun probeGmsAvailabilityCode(ctx: Context, nativeLog: ((String) -> Unit)?): Int {
        // Set before each action, so the catch blocks report the action that failed.
        var step = "start"
        return try {
            step = "class_forname"
            val clazz = GoogleApiAvailabilityLight::class.java
            step = "get_method_getInstance"
            val getInstance = clazz.getMethod("getInstance")
            step = "invoke_getInstance"
            val instance = getInstance.invoke(null)
            step = "get_method_isAvailable"
            val method = clazz.getMethod("isGooglePlayServicesAvailable", Context::class.java)
            step = "invoke_isAvailable"
            val result = method.invoke(instance, ctx)
            step = "cast_int"
            (result as? Int) ?: run {
                emitGmsReflectionStep("cast_int", "non_int_return:${result?.javaClass?.simpleName ?: "null"}", -1, nativeLog)
                -1
            }
        } catch (t: ClassNotFoundException) {
            // ClassNotFoundException gives -2; any other throwable gives -1, including
            // InvocationTargetException when the reflected call itself throws.
            emitGmsReflectionStep(step, t.javaClass.simpleName, -2, nativeLog)
            -2
        } catch (t: Throwable) {
            emitGmsReflectionStep(step, t.javaClass.simpleName, -1, nativeLog)
            -1
        }
    }

    private fun emitGmsReflectionStep(step: String, exClass: String, sentinel: Int, nativeLog: ((String) -> Unit)?) {
        // Called from catch blocks above, so an error from logging or the callback is swallowed
        // here rather than escaping the availability probe.
        try {
            val marker = "[FireMarker.native] tag=sprint44-gms-reflection-step platform=android " +
                    "method_step=$step exception_class=$exClass sentinel=$sentinel exit_code=0 event=fire_marker"
            android.util.Log.i("FireMarker.native", marker.removePrefix("[FireMarker.native] "))
            nativeLog?.invoke(marker)
        } catch (_: Throwable) {}
    }

    // Play services version code via PackageManager.
    // Returns the version code or "absent" when the lookup fails.
    private fun probeGmsPlayServicesVersion(ctx: Context): String {
        // Any failure, such as the package not being installed, yields "absent".
        return try {
            val pm = ctx.packageManager
            // From Tiramisu on, the lookup goes through PackageInfoHelper with its default flags;
            // older versions use the deprecated call with flags 0.
            val pkgInfo = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                PackageInfoHelper.getPackageInfo(pm, PackageInfoHelper.defaultFlags())
            } else {
                @Suppress("DEPRECATION")
                pm.getPackageInfo("com.google.android.gms", 0)
            }
            // Uses longVersionCode from P on and the deprecated int versionCode before that.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                pkgInfo.longVersionCode.toString()
            } else {
                @Suppress("DEPRECATION")
                pkgInfo.versionCode.toString()
            }
        } catch (t: Throwable) {
            "absent"
        }
    }

    // Builds a CronetEngine with QUIC and HTTP/2 enabled; emits the engine init outcome marker.
    // Returns null on any failure.
    private fun tryBuildCronetEngine(appContext: Context, nativeLog: ((String) -> Unit)?): CronetEngine? {
        // Gathered before the build so that every init outcome reports the same values; the
        // availability probe may emit its own markers first.
        val deviceClass = buildDeviceClassSlug()
        val gmsVersion = probeGmsPlayServicesVersion(appContext)
        val gmsAvailCode = probeGmsAvailabilityCode(appContext, nativeLog)
        return try {
            // Exceptions from the builder or build go to the catch below, which classifies the
            // cause chain.
            val builder = CronetEngine.Builder(appContext).enableQuic(true).enableHttp2(true)
            // addQuicHint is best-effort.
            try { builder.addQuicHint("googlevideo.com", 443, 443) } catch (_: Throwable) {}
            val engine = builder.build()
            // A null engine without an exception is reported as provider_install_failed.
            if (engine != null) {
                emitEngineInitOutcome(
                    nativeLog = nativeLog,
                    initOutcome = "ok",
                    engineClass = "gms_play_services",
                    exceptionClass = "",
                    causeChainClass = "not_applicable_ok",
                    gmsAvailabilityCode = gmsAvailCode,
                    gmsVersion = gmsVersion,
                    deviceClass = deviceClass,
                )
                engine
            } else {
                emitEngineInitOutcome(
                    nativeLog = nativeLog,
                    initOutcome = "engine_unavailable",
                    engineClass = "",
                    exceptionClass = "",
                    causeChainClass = "provider_install_failed",
                    gmsAvailabilityCode = gmsAvailCode,
                    gmsVersion = gmsVersion,
                    deviceClass = deviceClass,
                )
                null
            }
        } catch (t: Throwable) {
            emitEngineInitOutcome(
                nativeLog = nativeLog,
                initOutcome = "exception",
                engineClass = "",
                exceptionClass = t.javaClass.simpleName,
                causeChainClass = classifyCauseChain(t),
                gmsAvailabilityCode = gmsAvailCode,
                gmsVersion = gmsVersion,
                deviceClass = deviceClass,
            )
            null
        }
    }

    private fun emitOutcome(
        nativeLog: ((String) -> Unit)?,
        host: String,
        httpCode: Int,
        durationMs: Long,
        failmode: String,
        negotiatedProto: String,
        excClass: String,
    ) {
        // Fields are always written in the same order, and empty strings appear as "key=" followed
        // by a space.
        val marker = StringBuilder("[FireMarker.native] tag=sprint31-cronet-probe-outcome platform=android ")
            .append("host=").append(host).append(' ')
            .append("http_code=").append(httpCode).append(' ')
            .append("duration_ms=").append(durationMs).append(' ')
            .append("failmode=").append(failmode).append(' ')
            .append("negotiated_proto=").append(negotiatedProto).append(' ')
            .append("exception_class=").append(excClass).append(' ')
            .append("exit_code=0 event=fire_marker")
            .toString()
        // As with the other markers, logcat gets the text without its prefix and the callback gets
        // the full line.
        android.util.Log.i("FireMarker.native", marker.removePrefix("[FireMarker.native] "))
        nativeLog?.invoke(marker)
    }
}
