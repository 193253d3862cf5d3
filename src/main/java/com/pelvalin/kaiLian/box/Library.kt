package com.pelvalin.kaiLian.box

import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.VpnService
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import app.core.ActionOutcome
import app.core.ActionRunnable
import app.core.CaptivePortalCoordinator
import app.core.CommandSubscription
import app.core.ConsentReceiver
import app.core.CoroutineScopeContext
import app.core.DefaultNetworkFinder
import app.core.EventStoreAction
import app.core.EventType
import app.core.FlowMonitor
import app.core.LogSink
import app.core.OutboundBuilder
import app.core.ServiceStartTask
import app.core.StatusLogEmitter
import app.core.TcpPingContinuation
import app.core.VpnConsentState
import app.core.VpnLifecycleReceiver
import app.core.resumeRepairTask
import com.belvanix.vbox.box.service.VPNService
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.google.android.play.core.integrity.StandardIntegrityManager.PrepareIntegrityTokenRequest
import com.google.android.play.core.integrity.StandardIntegrityManager.StandardIntegrityTokenProvider
import com.google.android.play.core.integrity.StandardIntegrityManager.StandardIntegrityTokenRequest
import com.pelvalin.kaiLian.Rs
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The app's VPN module for JS: starts VPNService and settles the start's promise from its status broadcast,
 * stops it, forwards its lifecycle broadcasts as VPNLifecycle events, streams the core's status and log lines
 * (its connections go to the traffic diagnostics, FlowMonitor), repairs the proxy choice after a resume, and pings
 * TCP endpoints over the network under the VPN. It shows the system's VPN consent dialog when JS asks for it, hands
 * JS the captive portal's pending action and pause acknowledgement, prepares Play Integrity tokens, and runs the
 * profile build, the Cronet probe and the integrity checks.
 */
class Library(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    /** The non-VPN network pings go over, kept until binding a socket to it fails. */
    @JvmField
    @Volatile
    var cachedUnderlay: Network? = null

    private val scope = CoroutineScopeContext(SupervisorJob() + Dispatchers.IO)
    private val lifecycleReceiver = VpnLifecycleReceiver(this)
    private var statusLogEmitter: StatusLogEmitter? = null
    private val flowMonitorFeed = CommandSubscription(EventType.Connections, FlowMonitor.getInstance())

    init {
        ContextCompat.registerReceiver(
            reactContext,
            lifecycleReceiver,
            IntentFilter(VPNService.ACTION_LIFECYCLE),
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
    }

    override fun getName(): String = NAME

    /**
     * Starts VPNService with the config and node name once the user has consented. The promise resolves with
     * true on the service's first status broadcast that reports the VPN up, and rejects with
     * VPN_SERVICE_START_FAILED when it reports a failure or none comes within [START_TIMEOUT_MS].
     */
    @ReactMethod
    fun startBoxServiceAfterConsent(config: String, nodeName: String, promise: Promise) {
        val reactContext = reactApplicationContext
        val started = AtomicBoolean(false)
        val primaryCallback = ActionOutcome(0)
        val fallbackCallback = ActionOutcome(0)
        val handler = Handler(Looper.getMainLooper())
        handler.runCatching {
            val receiver = ConsentReceiver(promise, this@Library, started, primaryCallback, fallbackCallback, this, reactContext)
            primaryCallback.callback = receiver
            ContextCompat.registerReceiver(
                reactContext,
                receiver,
                IntentFilter(VPNService.ACTION_STATUS),
                ContextCompat.RECEIVER_NOT_EXPORTED,
            )
            val timeout = Runnable {
                finishStart(started, primaryCallback, fallbackCallback, this, reactContext, ServiceStartTask(promise, this@Library, 0))
            }
            fallbackCallback.callback = timeout
            postDelayed(timeout, START_TIMEOUT_MS)
            val intent = Intent(reactContext, VPNService::class.java)
                .putExtra(VPNService.EXTRA_CONFIG, config)
                .putExtra(VPNService.EXTRA_NODE_NAME, nodeName)
            ContextCompat.startForegroundService(reactContext, intent)
        }.onFailure { error ->
            finishStart(started, primaryCallback, fallbackCallback, handler, reactContext) {
                val message = error.message ?: error.toString()
                promise.reject(
                    "VPN_SERVICE_START_FAILED",
                    message,
                    error,
                    buildDeviceClassUserInfo(classifyBroadcastError(message, null), "", null, null, null),
                )
            }
        }
    }

    /**
     * Shows the system's VPN consent dialog in the current activity when the user has not consented yet; resolves
     * with whether the VPN may now start, once the dialog (if any) has its answer.
     */
    @ReactMethod
    fun requestVpnPermission(promise: Promise) {
        val activity = reactApplicationContext.currentActivity
            ?: return promise.reject("VPN_PERMISSION_NO_ACTIVITY", "no activity to show the consent dialog in")
        activity.runOnUiThread(ActionRunnable(17, activity))
        activity.runOnUiThread {
            val prompt = synchronized(VpnConsentState.promptLatch) { VpnConsentState.promptLatch.value }
            scope.launch {
                prompt?.await()
                promise.resolve(VpnService.prepare(reactApplicationContext) == null)
            }
        }
    }

    /** Asks the running service to stop; VPNLifecycle events tell JS when it has. */
    @ReactMethod
    fun stopBoxService() {
        val reactContext = reactApplicationContext
        reactContext.sendBroadcast(Intent("io.nekohasekai.sfa.SERVICE_CLOSE").setPackage(reactContext.packageName))
    }

    /**
     * Subscribes to the running core's status and log lines, sent to JS as "status" and "console.log" events, and
     * feeds its connections to the traffic diagnostics from fresh counters.
     */
    @ReactMethod
    fun startStatusUpdates() {
        statusLogEmitter?.let {
            it.statusEmitter.close()
            it.logEmitter.close()
        }
        val emitter = StatusLogEmitter(reactApplicationContext, scope)
        statusLogEmitter = emitter
        if (!emitter.statusEmitter.connect() || !emitter.logEmitter.connect()) {
            StatusLogEmitter.emitConsoleLog(emitter, reactApplicationContext, "status updates: the VPN is not running")
        }
        FlowMonitor.resetCounters()
        flowMonitorFeed.connect()
    }

    /** After a resume: the core re-tests its proxy group within 1250 ms; resolves true, or rejects RESUME_REPAIR_L0_*. */
    @ReactMethod
    fun resumeRepair(promise: Promise) {
        scope.launch { resumeRepairTask(promise) }
    }

    /** Takes the captive-portal notification's pending action; resolves it, or null when none is left or it is dropped. */
    @ReactMethod
    fun consumePendingAction(promise: Promise) {
        promise.resolve(CaptivePortalCoordinator.consumePendingAction())
    }

    /** Before the app stops the VPN for a portal login: resolves whether the coordinator lets it pause. */
    @ReactMethod
    fun onPauseFlowAcknowledged(promise: Promise) {
        CaptivePortalCoordinator.acknowledgePauseFlow { promise.resolve(it) }
    }

    /** Resolves with the TCP connect time to host:port in ms, measured over the network under the VPN. */
    @ReactMethod
    fun tcpPing(host: String, port: Int, timeoutMs: Int, promise: Promise) {
        @Suppress("UNCHECKED_CAST")
        scope.launch(block = TcpPingContinuation(this, promise, host, port, timeoutMs, null) as suspend CoroutineScope.() -> Unit)
    }

    /** The Play Integrity token provider the last successful prepare gave. */
    @JvmField
    @Volatile
    var integrityTokenProvider: StandardIntegrityTokenProvider? = null

    /** Prepares a Play Integrity standard token provider for the cloud project; resolves true once it is ready. */
    @ReactMethod
    fun prepareIntegrityToken(cloudProjectNumber: Double, promise: Promise) {
        val request = PrepareIntegrityTokenRequest.builder().setCloudProjectNumber(cloudProjectNumber.toLong()).build()
        IntegrityManagerFactory.createStandard(reactApplicationContext).prepareIntegrityToken(request)
            .addOnSuccessListener { integrityTokenProvider = it; promise.resolve(true) }
            .addOnFailureListener(EventStoreAction(this, promise, cloudProjectNumber.toLong(), 3))
    }

    /** Resolves a Play Integrity token for the request hash from the prepared provider. */
    @ReactMethod
    fun requestIntegrityToken(requestHash: String, promise: Promise) {
        val provider = integrityTokenProvider
            ?: return promise.reject("INTEGRITY_TOKEN_REQUEST_FAILED", "no integrity token provider: prepare first")
        provider.request(StandardIntegrityTokenRequest.builder().setRequestHash(requestHash).build())
            .addOnSuccessListener { promise.resolve(it.token()) }
            .addOnFailureListener(EventStoreAction(this, promise, provider, 2))
    }

    /** The log lines of the calls below, sent to JS as console.log. */
    private val consoleLog = LogSink { StatusLogEmitter.emitConsoleLog(statusLogEmitter, reactApplicationContext, it) }

    /** Builds the sing-box profile from JS's profile request (JSON); resolves its text, or rejects with the reason. */
    @ReactMethod
    fun buildProfile(request: String, promise: Promise) {
        try {
            promise.resolve(OutboundBuilder.INSTANCE.buildProfile(request, consoleLog))
        } catch (e: Exception) {
            promise.reject("BUILD_PROFILE_FAILED", e.message ?: e.toString(), e)
        }
    }

    /** The Cronet reachability probe of the googlevideo hosts, up to 10 s a host; its marker lines go to JS. */
    @ReactMethod
    fun runProbeStub() {
        scope.launch { CronetProbe.runProbeStub(reactApplicationContext, consoleLog) }
    }

    /** Runs the integrity checks (hook classes, the native package hash); a failed one sets the risk latch. */
    @ReactMethod
    fun verifyIntegrity() {
        Rs.verifyIntegrity()
    }

    /** Resets the integrity latches; the verdict lines before and after go to JS. */
    @ReactMethod
    fun resetLatches(reason: String) {
        Rs.resetLatches(reason, consoleLog)
    }

    /** Logs the risk snapshot when the risk latch is set or the config reports tampering. */
    @ReactMethod
    fun reportRiskSnapshot() {
        Rs.reportRiskSnapshot()
    }

    /** The failure class of a status broadcast: its own reason when it gives one, else the one its error implies. */
    fun classifyBroadcastError(error: String, errorReason: String?): String =
        errorReason?.takeIf { it.isNotBlank() } ?: VPNService.classifyStartError(error)

    /** The user info of a rejected start: the failure's class, the device, and what is known of the consent. */
    fun buildDeviceClassUserInfo(
        deviceClass: String,
        detail: String,
        consentConfirmed: Boolean?,
        consentDecision: String?,
        consentReasonSource: String?,
    ): WritableMap {
        val userInfo = Arguments.createMap()
        userInfo.putString("deviceClass", deviceClass)
        userInfo.putString("detail", detail)
        userInfo.putString("manufacturer", Build.MANUFACTURER)
        userInfo.putString("model", Build.MODEL)
        userInfo.putInt("sdkInt", Build.VERSION.SDK_INT)
        // Unknown consent is left out, so JS tells it apart from a confirmed false.
        consentConfirmed?.let { userInfo.putBoolean("consentConfirmed", it) }
        consentDecision?.let { userInfo.putString("consentDecision", it) }
        consentReasonSource?.let { userInfo.putString("consentReasonSource", it) }
        return userInfo
    }

    /** A network with internet access that is not a VPN, or null; the one found is cached. */
    fun resolveNonVpnUnderlayNetwork(): Network? {
        cachedUnderlay?.let { return it }
        val connectivity = reactApplicationContext.getSystemService(ConnectivityManager::class.java)!!
        val network = connectivity.allNetworks.firstOrNull {
            DefaultNetworkFinder.isNonVpnCapabilities(connectivity.getNetworkCapabilities(it))
        }
        cachedUnderlay = network
        return network
    }

    override fun invalidate() {
        runCatching { reactApplicationContext.unregisterReceiver(lifecycleReceiver) }
        statusLogEmitter?.let {
            it.statusEmitter.close()
            it.logEmitter.close()
        }
        flowMonitorFeed.close()
        scope.cancel()
    }

    companion object {
        const val NAME = "Library"

        /** Longer than the service's own start timeout, after which it reports the failure itself. */
        const val START_TIMEOUT_MS = 35_000L

        /**
         * Finishes a start once, whichever comes first (the status broadcast or the timeout): the timeout is
         * cancelled, the status receiver unregistered, and [task] settles the promise.
         */
        @JvmStatic
        fun finishStart(
            started: AtomicBoolean,
            primaryCallback: ActionOutcome,
            fallbackCallback: ActionOutcome,
            handler: Handler,
            reactContext: ReactApplicationContext,
            task: () -> Any?,
        ) {
            if (!started.compareAndSet(false, true)) {
                return
            }
            (fallbackCallback.callback as? Runnable)?.let { handler.removeCallbacks(it) }
            (primaryCallback.callback as? BroadcastReceiver)?.let { runCatching { reactContext.unregisterReceiver(it) } }
            task()
        }

        /** A Play Integrity token request failed: its promise is rejected with the error. */
        @JvmStatic
        fun onTokenRequestFailed(library: Library, promise: Promise, provider: StandardIntegrityTokenProvider, error: Exception) {
            promise.reject("INTEGRITY_TOKEN_REQUEST_FAILED", error.message ?: "integrity token request failed", error)
        }

        /** Preparing the Play Integrity token provider for a cloud project failed: its promise is rejected. */
        @JvmStatic
        fun onPrepareFailed(library: Library, promise: Promise, cloudProjectNumber: Long, error: Exception) {
            promise.reject(
                "INTEGRITY_PREPARE_FAILED",
                "prepare failed for cloud project $cloudProjectNumber: ${error.message}",
                error,
            )
        }
    }
}
