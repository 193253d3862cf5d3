/*
 * Runs the device VPN and also serves as the platform callback object that the proxy library
 * (libbox) calls into. A start Intent carrying config text reaches onStartCommand, which calls
 * startVpn. startVpn stores a Profile, queues the box start on a coroutine with a timeout through
 * BoxServiceHandler, goes foreground and starts a heartbeat loop. The library later calls openTun,
 * which checks VPN consent, builds the TUN device and watches the default network. Status,
 * lifecycle and heartbeat events leave as package-scoped broadcasts. The companion holds
 * process-wide flags and system managers that are read lazily through contextInstance, so they can
 * only be used once attachBaseContext has run.
 */
package com.belvanix.vbox.box.service

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.VpnService
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import android.system.ErrnoException
import android.system.OsConstants
import android.util.Base64
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.pelvalin.kshield.R

import io.nekohasekai.libbox.ConnectionOwner
import io.nekohasekai.libbox.InterfaceUpdateListener
import io.nekohasekai.libbox.LocalDNSTransport
import io.nekohasekai.libbox.NetworkInterfaceIterator
import io.nekohasekai.libbox.PlatformInterface
import io.nekohasekai.libbox.StringIterator
import io.nekohasekai.libbox.TunOptions
import io.nekohasekai.libbox.WIFIState

import java.net.Inet6Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.NetworkInterface
import java.security.KeyStore
import java.security.MessageDigest
import java.util.Collections

import kotlin.io.encoding.Base64 as KotlinBase64
import kotlin.io.encoding.ExperimentalEncodingApi

import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import app.core.AppInfo
import app.core.BoxServiceHandler
import app.core.CaptivePortalCoordinator
import app.core.ConnectionOwnerDiagnostics
import app.core.ConnectionOwnerSampling
import app.core.DefaultNetworkMonitor
import app.core.InterfaceIteratorAdapter
import app.core.LifecycleReporter
import app.core.NotificationChannels
import app.core.Profile
import app.core.ProfileStore
import app.core.ServiceStatus
import app.core.StageTracker
import app.core.StringIteratorAdapter
import app.core.VpnConsentState
import app.core.DataConfigParser.Companion.toIpPrefix

class VPNService : VpnService(), PlatformInterface {
    /**
     * Built at construction with this instance passed as both arguments; it supplies the binder,
     * the stop receiver and the start/stop calls used below.
     */
    private val boxController = BoxServiceHandler(this, this)
    /**
     * Main-looper handler that owns the heartbeat chain; startVpn and onDestroy cancel it through
     * removeCallbacks.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // 定期送出服務存活 heartbeat。
    private val heartbeatRunnable: Runnable = object : Runnable {
        // Sends one heartbeat and then reposts itself every HEARTBEAT_INTERVAL_MS, so the loop
        // runs until removeCallbacks is called on mainHandler.
        override fun run() {
            sendHeartbeat(this@VPNService)
            mainHandler.postDelayed(this, HEARTBEAT_INTERVAL_MS)
        }
    }

    /**
     * Publishes this instance before onCreate. The lazy managers in the companion dereference
     * contextInstance, and each caches the manager from the first instance that attached.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
        contextInstance = this
        currentService = this
    }

    override fun includeAllNetworks(): Boolean {
        return false
    }

    override fun clearDNSCache() {
    }

    /**
     * protect() lets this socket bypass the VPN's routes, so traffic the library sends on it goes
     * straight to the underlying network instead of back into the TUN.
     */
    override fun autoDetectInterfaceControl(fd: Int) {
        protect(fd)
    }

    /**
     * Reset the VPN service's underlying-network pinning.
     *
     * Passing null to [setUnderlyingNetworks] lets the system derive the underlying
     * network from the current default network. Exceptions are caught and logged.
     */
    fun resetUnderlyingNetworks(reason: String) {
        try {
            // The call runs inside the string template, so its boolean result is logged together
            // with the reason.
            println("[VPNService] setUnderlyingNetworks(null) reason=$reason ok=${setUnderlyingNetworks(null)}")
        } catch (e: Exception) {
            println("[VPNService] setUnderlyingNetworks(null) reason=$reason failed: ${e.message}")
        }
    }

    override fun openTun(options: TunOptions): Int {
        // Times the "tun" stage on the shared start tracker, if one exists; the finally block
        // closes the stage even when buildTunInterface throws, for example on missing consent.
        BoxServiceHandler.startTracker?.startStage("tun")
        return try {
            buildTunInterface(options)
        } finally {
            BoxServiceHandler.startTracker?.stopStage("tun")
        }
    }

    /**
     * Emits one diagnostic line per consent decision, combining the prepare() outcome, the AppOps
     * mode of the activate-VPN op, and how long ago the consent dialog last returned.
     */
    fun logConsentState(prepareState: String, decision: String, reasonSource: String) {
        // Best-effort AppOps mode read for observability; the authority is still VpnService.prepare().
        val appOpsState = runCatching {
            val appOps = getSystemService(Context.APP_OPS_SERVICE) as? android.app.AppOpsManager
                ?: return@runCatching Pair(Int.MIN_VALUE, "unknown")
            val mode = appOps.checkOpNoThrow(
                "android:activate_vpn",
                android.os.Process.myUid(),
                packageName,
            )
            Pair(
                mode,
                when (mode) {
                    android.app.AppOpsManager.MODE_ALLOWED -> "allowed"
                    android.app.AppOpsManager.MODE_IGNORED -> "ignored"
                    android.app.AppOpsManager.MODE_ERRORED -> "errored"
                    android.app.AppOpsManager.MODE_DEFAULT -> "default"
                    android.app.AppOpsManager.MODE_FOREGROUND -> "foreground"
                    else -> "unknown"
                },
            )
        }.getOrDefault(Pair(Int.MIN_VALUE, "unknown"))

        val appOpsMode = appOpsState.first
        val appOpsLabel = appOpsState.second
        // A stored value of 0 or less counts as "no dialog result" and logs -1; a result at
        // elapsedRealtime 10000 read at 12500 logs 2500.
        val lastDialogResultMs = VpnConsentState.lastDialogResultMs.takeIf { it > 0L }
        val sinceDialogResultMs = lastDialogResultMs?.let { SystemClock.elapsedRealtime() - it } ?: -1L
        val promptLatch = VpnConsentState.promptLatch
        // Reads the latch under the latch's own monitor and records only whether it currently
        // holds a value.
        val promptLatchSet = synchronized(promptLatch) {
            promptLatch.value != null
        }

        println(
            "[android-vpn-consent-state] " +
                "phase=open_tun " +
                "prepare_state=$prepareState " +
                "appop_mode=$appOpsLabel " +
                "appop_raw_mode=$appOpsMode " +
                "sdk=${Build.VERSION.SDK_INT} " +
                "has_resumed_activity=unknown " +
                "prompt_latch=$promptLatchSet " +
                "reread_count=0 " +
                "ms_since_dialog_result=$sinceDialogResultMs " +
                "decision=$decision " +
                "reason_source=$reasonSource",
        )
    }

    /**
     * Each field becomes an extra named "ctx_<key>", and ctx_keys lists the keys so a receiver can
     * enumerate them; {"ipv4":"a","fallback":"false"} gives ctx_ipv4, ctx_fallback and ctx_keys
     * "ipv4,fallback". Failures are swallowed, so a diagnostic never interrupts the caller.
     */
    fun sendFireMarker(tag: String, fields: Map<String, String>) {
        try {
            println("[FireMarker.native] tag=$tag ${fields.entries.joinToString(",") { "${it.key}=${it.value}" }}")
            val intent = Intent(ACTION_LIFECYCLE)
            intent.setPackage(packageName)
            intent.putExtra("event", "fire_marker")
            intent.putExtra("tag", tag)
            for ((key, value) in fields) {
                intent.putExtra("ctx_$key", value)
            }
            intent.putExtra("ctx_keys", fields.keys.joinToString(","))
            sendBroadcast(intent)
        } catch (e: Exception) {
        }
    }

    /**
     * Checks consent, configures a VpnService.Builder from the library's TunOptions, establishes
     * the interface and returns its raw fd. Every exception propagates to openTun's caller.
     */
    fun buildTunInterface(options: TunOptions): Int {
        // If prepare() itself throws, that is logged as check_failed and the same throwable is
        // rethrown unchanged.
        val mainPrepareIntent = try {
            VpnService.prepare(this)
        } catch (t: Throwable) {
            logConsentState(
                prepareState = "error",
                decision = "check_failed",
                reasonSource = "prepare_exception",
            )
            throw t
        }
        // A non-null Intent from prepare() means the user has not granted VPN consent for this
        // app.
        if (mainPrepareIntent != null) {
            logConsentState(
                prepareState = "required",
                decision = "require_consent",
                reasonSource = "prepare",
            )
            // This exact text is matched by classifyStartError and broadcastStatus to yield
            // vpn_consent_required with decision require_consent, so changing it breaks that
            // mapping.
            throw IllegalStateException("android: missing vpn permission")
        }
        logConsentState(
            prepareState = "granted",
            decision = "allow_tun",
            reasonSource = "prepare",
        )
        // Stored in the companion so that the heartbeat and the android-outbound-applied marker
        // can report it.
        tunMtu = options.mtu

        val builder = Builder()
            .setSession(AppInfo.displayName(this@VPNService))
            .setMtu(options.mtu)
        // setMetered exists only from API 29; on older releases the metered flag is left at the
        // platform default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            builder.setMetered(false)
        }
        builder.setBlocking(false)
        val inet4Addresses = options.inet4Address
        var hasIpv4TunAddress = inet4Addresses.hasNext()
        while (inet4Addresses.hasNext()) {
            val prefix = inet4Addresses.next()
            builder.addAddress(prefix.address(), prefix.prefix())
        }
        val inet6Addresses = options.inet6Address
        // Captured before draining for the same reason; it gates both the IPv6 gateway DNS and the
        // ::/0 default route.
        val hasIpv6TunAddress = inet6Addresses.hasNext()
        while (inet6Addresses.hasNext()) {
            val prefix = inet6Addresses.next()
            builder.addAddress(prefix.address(), prefix.prefix())
        }
        // Without autoRoute, only addresses, MTU and session are set: no DNS servers and no
        // routes.
        if (options.autoRoute) {
            // Virtual gateway DNS inside the TUN subnet; the IPv6 gateway is only added
            // when the TUN has an inet6 address.
            val gatewayDnsIpv4Actual = "172.19.0.2"
            val gatewayDnsIpv6Actual = "fdfe:dcba:9876::2".takeIf { hasIpv6TunAddress }
            try {
                builder.addDnsServer(gatewayDnsIpv4Actual)
                if (gatewayDnsIpv6Actual != null) {
                    builder.addDnsServer(gatewayDnsIpv6Actual)
                }
                println("[VPNService] using virtual gateway DNS (Mihomo pattern): ipv4=$gatewayDnsIpv4Actual ipv6=${gatewayDnsIpv6Actual ?: "(skipped, no inet6 TUN address)"}")
                sendFireMarker(
                    "android-virtual-gateway-dns",
                    mapOf(
                        "ipv4" to gatewayDnsIpv4Actual,
                        "ipv6_enabled" to hasIpv6TunAddress.toString(),
                        "ipv6" to (gatewayDnsIpv6Actual ?: ""),
                        "fallback" to "false",
                    ),
                )
            } catch (iae: IllegalArgumentException) {
                // OS rejected the gateway DNS address; fall back to 1.1.1.1 so the VPN
                // still comes up with a DNS server.
                println("[VPNService] virtual gateway DNS rejected by OS, falling back to 1.1.1.1: ${iae.message}")
                sendFireMarker(
                    "android-virtual-gateway-dns",
                    mapOf(
                        "ipv4" to gatewayDnsIpv4Actual,
                        "ipv6_enabled" to hasIpv6TunAddress.toString(),
                        "ipv6" to "",
                        "fallback" to "true",
                        "error" to (iae.message ?: "IllegalArgumentException"),
                    ),
                )
                builder.addDnsServer("1.1.1.1")
            }
            // From API 33 routes are added as IpPrefix objects and exclusions are supported. Below
            // that, only the *RouteRange lists are used and exclusion lists are ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                var routeIpv4 = false
                var routeIpv6 = false
                val inet4RouteAddress = options.inet4RouteAddress
                if (inet4RouteAddress.hasNext()) {
                    while (inet4RouteAddress.hasNext()) {
                        val route = inet4RouteAddress.next()
                        if (route.address() == "0.0.0.0" && route.prefix() == 0) {
                            routeIpv4 = true
                        }
                        builder.addRoute(route.toIpPrefix())
                    }
                }
                if (hasIpv4TunAddress && !routeIpv4) {
                    builder.addRoute("0.0.0.0", 0)
                }
                val inet6RouteAddress = options.inet6RouteAddress
                if (inet6RouteAddress.hasNext()) {
                    while (inet6RouteAddress.hasNext()) {
                        val route = inet6RouteAddress.next()
                        if (route.address() == "::" && route.prefix() == 0) {
                            routeIpv6 = true
                        }
                        builder.addRoute(route.toIpPrefix())
                    }
                }
                // Same rule for IPv6: with an inet6 TUN address and no "::"/0 entry, ::/0 is
                // added.
                if (hasIpv6TunAddress && !routeIpv6) {
                    builder.addRoute("::", 0)
                }
                // Exclusions are added after all routes, so excluded prefixes reach the underlying
                // network instead of the TUN.
                val inet4RouteExcludeAddress = options.inet4RouteExcludeAddress
                while (inet4RouteExcludeAddress.hasNext()) {
                    builder.excludeRoute(inet4RouteExcludeAddress.next().toIpPrefix())
                }
                val inet6RouteExcludeAddress = options.inet6RouteExcludeAddress
                while (inet6RouteExcludeAddress.hasNext()) {
                    builder.excludeRoute(inet6RouteExcludeAddress.next().toIpPrefix())
                }
            } else {
                // In this pre-API-33 branch no default route is synthesized, so empty range lists
                // leave the TUN with no routes at all.
                val inet4RouteRange = options.inet4RouteRange
                if (inet4RouteRange.hasNext()) {
                    while (inet4RouteRange.hasNext()) {
                        val route = inet4RouteRange.next()
                        builder.addRoute(route.address(), route.prefix())
                    }
                }
                val inet6RouteRange = options.inet6RouteRange
                if (inet6RouteRange.hasNext()) {
                    while (inet6RouteRange.hasNext()) {
                        val route = inet6RouteRange.next()
                        builder.addRoute(route.address(), route.prefix())
                    }
                }
            }
        }
        // establish() returns null when the app is not prepared or consent was revoked. The
        // message does not match any consent rule in classifyStartError, so it is reported as
        // vpn_service_start_failed.
        val pfd = builder.establish()
            ?: error("android: the application is not prepared or is revoked")
        // The ParcelFileDescriptor is kept in BoxServiceHandler.tunFd while only its integer fd is
        // returned to the library.
        BoxServiceHandler.tunFd = pfd
        // Re-pin the VPN service to the current default network now that the TUN fd exists.
        resetUnderlyingNetworks("tun-established")
        // Register the underlying-network refresh callback once per VPNService instance.
        if (!networkCallbackRegistered) {
            try {
                connectivityManager
                    .registerDefaultNetworkCallback(networkCallback)
                // The flag is set only after a successful register, so a failed registration is
                // tried again on the next buildTunInterface call on this instance.
                networkCallbackRegistered = true
                println("[VPNService] underlying default-network callback registered")
            } catch (e: Exception) {
                println("[VPNService] failed to register underlying default-network callback: ${e.message}")
            }
        }
        return pfd.fd
    }

    /**
     * Guards against double registration in buildTunInterface and tells onDestroy whether
     * unregister is needed; it is per instance, not shared.
     */
    @Volatile
    private var networkCallbackRegistered = false

    /**
     * Default-network callback that re-derives the VPN's underlying network through
     * [resetUnderlyingNetworks].
     */
    private val networkCallback by lazy {
        object : ConnectivityManager.NetworkCallback() {
            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities,
            ) {
                // Capability changes and loss of the default network both fall back to the
                // system-derived network; gaining a new network is not handled separately here.
                resetUnderlyingNetworks(reason = "default-network-capabilities-changed")
            }

            override fun onLost(network: Network) {
                resetUnderlyingNetworks(reason = "default-network-lost")
            }
        }
    }

    /**
     * Resolves the UID owning a flow through ConnectivityManager, fills ConnectionOwner with the
     * UID and its first package, and reports diagnostics. Every failure is rethrown to the
     * library.
     */
    override fun findConnectionOwner(
        ipProtocol: Int,
        sourceAddress: String,
        sourcePort: Int,
        destinationAddress: String,
        destinationPort: Int,
    ): ConnectionOwner {
        try {
            val uid = connectivityManager.getConnectionOwnerUid(
                ipProtocol,
                InetSocketAddress(sourceAddress, sourcePort),
                InetSocketAddress(destinationAddress, destinationPort),
            )
            // INVALID_UID is reported here as invalid_uid_tun_bound and then thrown with a fixed
            // message that the catch block recognizes, so it is not reported a second time.
            if (uid == android.os.Process.INVALID_UID) {
                ConnectionOwnerDiagnostics.reportLookupFailure(
                    this,
                    "invalid_uid_tun_bound",
                    null,
                    null,
                    ConnectionOwnerDiagnostics.redactAddress(sourceAddress),
                    ConnectionOwnerDiagnostics.redactAddress(destinationAddress),
                    ipProtocol,
                )
                throw IllegalStateException("android: connection owner not found")
            }
            val owner = ConnectionOwner()
            owner.userId = uid
            val packages = VPNService.packageManager.getPackagesForUid(uid)
            if (packages != null && packages.isNotEmpty()) {
                // A UID shared by several packages reports only the first package returned.
                owner.userName = packages[0]
            }
            val userName = owner.userName
            val userNameEmpty = userName.isNullOrEmpty()
            val hasUserName = !userNameEmpty
            val packageCount = packages?.size ?: 0
            // Classification runs only when no package was found. A UID below
            // FIRST_APPLICATION_UID is system_uid; otherwise uid/100000 is compared with our own.
            // Own uid 10123 gives 0, so uid 1010456 (gives 10) is cross_user and uid 10200 is
            // app_uid_no_pkg.
            val classification = if (packageCount > 0) {
                "n/a"
            } else {
                try {
                    val currentUserId = android.os.Process.myUid() / 100000
                    if (uid < android.os.Process.FIRST_APPLICATION_UID) {
                        "system_uid"
                    } else if (uid / 100000 != currentUserId) {
                        "cross_user"
                    } else {
                        "app_uid_no_pkg"
                    }
                } catch (t: Throwable) {
                    "classify_error"
                }
            }
            val userNameTag = if (!userNameEmpty) {
                ConnectionOwnerDiagnostics.maskPackageName(userName!!)
            } else {
                "null"
            }
            ConnectionOwnerDiagnostics.reportPackages(packageCount, this, userNameTag, classification, hasUserName)
            // The counter is process-wide and never reset here, so only the first 64 lookups also
            // report the UID name.
            if (ConnectionOwnerSampling.counter.getAndIncrement() < 64) {
                val nameForUid = try {
                    VPNService.packageManager.getNameForUid(uid)
                } catch (t: Throwable) {
                    null
                }
                val hasName = !nameForUid.isNullOrEmpty()
                val nameTag = if (hasName) {
                    ConnectionOwnerDiagnostics.maskUidName(nameForUid!!)
                } else {
                    "null"
                }
                ConnectionOwnerDiagnostics.reportUidName(uid, this, classification, nameTag, hasName)
            }
            return owner
        } catch (e: Exception) {
            // Every exception except the invalid-UID one raised above is reported as "exception",
            // with its class name and errno when it is an ErrnoException.
            if (e !is IllegalStateException || e.message != "android: connection owner not found") {
                val errno = (e as? ErrnoException)?.errno
                ConnectionOwnerDiagnostics.reportLookupFailure(
                    this,
                    "exception",
                    e.javaClass.simpleName,
                    errno,
                    ConnectionOwnerDiagnostics.redactAddress(sourceAddress),
                    ConnectionOwnerDiagnostics.redactAddress(destinationAddress),
                    ipProtocol,
                )
            }
            Log.e("PlatformInterface", "getConnectionOwnerUid", e)
            e.printStackTrace(System.err)
            throw e
        }
    }

    /**
     * Tells in-app receivers that the VPN stopped, with a free-form reason; broadcast failures are
     * swallowed.
     */
    fun broadcastStopped(reason: String) {
        try {
            val intent = Intent(ACTION_LIFECYCLE)
            intent.setPackage(packageName)
            intent.putExtra("event", "vpn_stopped")
            intent.putExtra("reason", reason)
            sendBroadcast(intent)
        } catch (e: Exception) {
        }
    }

    /**
     * Read interface information from LinkProperties / NetworkCapabilities of every
     * network, matched to the java.net.NetworkInterface with the same name.
     */
    override fun getInterfaces(): NetworkInterfaceIterator {
        // A network is included only if it has LinkProperties, NetworkCapabilities and a
        // java.net.NetworkInterface with the same name; any other network is skipped silently.
        val connectivity = connectivityManager
        // Enumerate all active networks, not just the default one
        val allNets = connectivity.allNetworks
        val nif = NetworkInterface.getNetworkInterfaces()
        val netInterfaceList = Collections.list(nif)
        val interfaceList = ArrayList<io.nekohasekai.libbox.NetworkInterface>()

        for (network in allNets) {
            val iif = io.nekohasekai.libbox.NetworkInterface()
            val linkProperties = connectivity.getLinkProperties(network) ?: continue
            val networkCapabilities = connectivity.getNetworkCapabilities(network) ?: continue

            iif.name = linkProperties.interfaceName
            val rawNif = netInterfaceList.find { it.name == iif.name } ?: continue

            // DNS servers become host strings; entries whose hostAddress is null are dropped.
            iif.dnsServer = StringIteratorAdapter(linkProperties.dnsServers.mapNotNull { it.hostAddress }.iterator())

            // Map transport info
            // Type 0=WIFI, 1=Cellular, 2=Ethernet, 3=Other
            iif.type = when {
                // The order matters: a network with both Wi-Fi and another transport reports 0,
                // and one with none of the three, such as a VPN network, reports 3.
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> 0
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> 1
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> 2
                else -> 3
            }
            iif.index = rawNif.index
            // If reading the MTU throws, the error is logged and the interface keeps the mtu of a
            // freshly built library object.
            runCatching {
                iif.mtu = rawNif.mtu
            }.exceptionOrNull()?.let {
                Log.e("PlatformInterface", "failed to get mtu for interface ${iif.name}", it)
            }

            val addr = StringIteratorAdapter(
                rawNif.interfaceAddresses.map { interfaceAddress ->
                    if (interfaceAddress.address is Inet6Address) {
                        // Rebuilding from raw bytes drops the scope id, so "fe80::1%wlan0" with
                        // prefix 64 becomes "fe80::1/64".
                        InetAddress.getByAddress(interfaceAddress.address.address).hostAddress + "/" + interfaceAddress.networkPrefixLength.toInt()
                    } else {
                        interfaceAddress.address.hostAddress + "/" + interfaceAddress.networkPrefixLength.toInt()
                    }
                }.iterator(),
            )

            iif.addresses = addr
            // UP and RUNNING are set only when the network has the INTERNET capability; the
            // loopback, point-to-point and multicast bits come from the Java interface.
            iif.flags = if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) (OsConstants.IFF_UP or OsConstants.IFF_RUNNING) else 0
            if (rawNif.isLoopback) iif.flags = iif.flags or OsConstants.IFF_LOOPBACK
            if (rawNif.isPointToPoint) iif.flags = iif.flags or OsConstants.IFF_POINTOPOINT
            if (rawNif.supportsMulticast()) iif.flags = iif.flags or OsConstants.IFF_MULTICAST
            // A network counts as metered whenever it lacks NOT_METERED.
            iif.metered = !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)

            interfaceList.add(iif)
        }
        val iterator = interfaceList.iterator()
        return InterfaceIteratorAdapter().also { it.iterator = iterator }
    }

    /**
     * Records the result in the companion flag and broadcasts it. On failure, consent fields the
     * caller omitted are derived only when the reason is vpn_consent_required.
     */
    fun broadcastStatus(
        isConnected: Boolean,
        error: String?,
        errorReason: String?,
        consentConfirmed: Boolean?,
        consentDecision: String?,
        consentReasonSource: String?,
    ) {
        connected = isConnected
        val reason = errorReason ?: classifyStartError(error)
        val normalized = error?.trim()?.lowercase()
        val missingPermission = normalized == "android: missing vpn permission"
        // "android: missing vpn permission" gives confirmed=true, require_consent and
        // open_tun_prepare. A message that only contains "activate_vpn" gives confirmed=false,
        // terminal_no_prompt and os_activate_vpn_after_prepare_granted.
        val confirmed = consentConfirmed
            ?: if (reason == "vpn_consent_required") missingPermission else null
        val decision = consentDecision
            ?: if (reason == "vpn_consent_required") {
                if (missingPermission) "require_consent" else "terminal_no_prompt"
            } else {
                null
            }
        val reasonSource = consentReasonSource
            ?: if (reason == "vpn_consent_required") {
                if (missingPermission) "open_tun_prepare" else "os_activate_vpn_after_prepare_granted"
            } else {
                null
            }
        val intent = Intent(ACTION_STATUS)
        intent.setPackage(packageName)
        intent.putExtra(EXTRA_RESULT, isConnected)
        // A successful result carries only EXTRA_RESULT; error and consent extras are attached
        // only on failure, and null or empty values are left out.
        if (!isConnected) {
            intent.putExtra(EXTRA_ERROR, error)
            if (reason.isNotEmpty()) {
                intent.putExtra(EXTRA_ERROR_REASON, reason)
            }
            if (confirmed != null) {
                intent.putExtra(EXTRA_CONSENT_CONFIRMED, confirmed)
            }
            if (decision != null) {
                intent.putExtra(EXTRA_CONSENT_DECISION, decision)
            }
            if (reasonSource != null) {
                intent.putExtra(EXTRA_CONSENT_REASON_SOURCE, reasonSource)
            }
        }
        sendBroadcast(intent)
        // The outbound-applied marker is sent only on success and reports the MTU that
        // buildTunInterface stored.
        if (isConnected) {
            sendFireMarker(
                "android-outbound-applied",
                mapOf(
                    "pid" to android.os.Process.myPid().toString(),
                    "tun_mtu" to tunMtu.toString(),
                ),
            )
        }
    }

    /**
     * Stores the profile, queues the box start and returns without waiting for it. The foreground
     * notification and heartbeat are set up even on the duplicate-start path.
     */
    @OptIn(DelicateCoroutinesApi::class)
    fun startVpn(configContent: String, nodeName: String) {
        println("prepare to start service.")
        // The config is identified only by an 8-hex-character hash prefix and its length; its
        // content is never logged.
        val configSha = fingerprintConfig(configContent)
        sendFireMarker(
            "android-vpn-start",
            mapOf(
                "config_sha" to configSha,
                "config_bytes" to configContent.length.toString(),
                "node_name" to nodeName,
            ),
        )
        val controller = boxController
        val profile = Profile()
        profile.name = if (nodeName.isBlank()) "\u6240\u9078\u7bc0\u9ede" else nodeName
        // Stores the config as Base64 of its UTF-8 bytes; DEFAULT mode inserts line breaks into
        // the output.
        profile.content = Base64.encodeToString(configContent.toByteArray(), Base64.DEFAULT)
        val status = controller.stateNotifier.value
        // The labelled block lets the duplicate-start case skip queuing a start while still
        // reaching the foreground and heartbeat code below.
        run startBlock@{
            // Success is reported without a restart only when both the controller's notifier and
            // the static status say Started and the new profile's identity equals the stored one.
            if (status == ServiceStatus.Started && BoxServiceHandler.status == ServiceStatus.Started) {
                val current = ProfileStore.currentProfile
                if (profile.identity() == current.identity()) {
                    println("BoxService: duplicate start same profile id=1, report success")
                    controller.showStatusMessage(null, true)
                    return@startBlock
                }
                println("BoxService: start while Started but different profile (id=1 vs 1), beginStart")
            }
            // Any other status is only logged here; this method does not wait before going on.
            if (status != ServiceStatus.Stopped) {
                println("BoxService: start requested while status=$status, serializing via lifecycleMutex")
            }
            // Both status holders switch to Starting before the coroutine launches, so a second
            // start sees Starting rather than Stopped.
            BoxServiceHandler.status = ServiceStatus.Starting
            controller.stateNotifier.value = ServiceStatus.Starting
            // The stop receiver is registered once per controller and not exported, so only in-app
            // broadcasts can deliver SERVICE_CLOSE; it also receives device-idle changes.
            if (!controller.receiverRegistered) {
                val filter = IntentFilter()
                filter.addAction("io.nekohasekai.sfa.SERVICE_CLOSE")
                filter.addAction("android.os.action.DEVICE_IDLE_MODE_CHANGED")
                ContextCompat.registerReceiver(
                    controller.vpnService,
                    controller.stopReceiver,
                    filter,
                    ContextCompat.RECEIVER_NOT_EXPORTED,
                )
                controller.receiverRegistered = true
            }
            ProfileStore.currentProfile = profile
            println("Starting service...")
            manualStop = false
            val tracker = StageTracker()
            val timeoutTask: suspend () -> Unit = { controller.onStartTimeout(tracker) }
            val startTask: suspend () -> Unit = { controller.startBox(tracker) }
            // Each start takes a fresh generation number, which is passed with the tracker, the 30
            // s timeout and both tasks.
            val generation = BoxServiceHandler.generation.incrementAndGet()
            // launch returns at once, so exceptions inside startBox never reach onStartCommand's
            // catch. That catch only sees failures thrown synchronously in this method.
            GlobalScope.launch {
                controller.runStartWithTimeout(tracker, generation, START_TIMEOUT_MS, startTask, timeoutTask)
            }
            println("Service start queued.")
        }
        running = true
        startTimeMs = SystemClock.elapsedRealtime()
        println("service start completed...")
        val notification = NotificationCompat.Builder(this, "vpn_channel")
            .setContentTitle(AppInfo.displayName(this))
            .setContentText("\u6b63\u5728\u9023\u7dda\uff1a" + nodeName)
            .setSmallIcon(R.drawable.ic_notification_shield)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setOngoing(true)
            .build()
        // Uses notification id 1 on the "vpn_channel" channel that onCreate creates on API 26 and
        // later.
        startForeground(1, notification)
        // The existing chain is removed before posting, so repeated starts keep a single heartbeat
        // loop.
        mainHandler.removeCallbacks(heartbeatRunnable)
        mainHandler.postDelayed(heartbeatRunnable, HEARTBEAT_INTERVAL_MS)
        try {
            // Captive-portal coordination failures are ignored so they cannot abort the start.
            CaptivePortalCoordinator.onVpnServiceStarted(this)
        } catch (e: Exception) {
        }
    }

    override fun localDNSTransport(): LocalDNSTransport? {
        return DefaultNetworkMonitor.localDnsTransport
    }

    /**
     * super.onBind returns the system binder only for the VPN service interface action; every
     * other bind gets the controller's binder.
     */
    override fun onBind(intent: Intent): IBinder? {
        val binder = super.onBind(intent)
        if (binder != null) {
            return binder
        }
        return boxController.binder
    }

    override fun onCreate() {
        super.onCreate()
        // The channel must exist before startForeground posts to it, and channels exist only from
        // API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannels.createVpnChannel()
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
        }
        LifecycleReporter.report(this, "onCreate", "lifecycle_only", null, connected, 0L)
    }

    /**
     * Teardown order: report the event, drop the foreground state, stop the heartbeat, unregister
     * the network callback, clear the flags, detach the captive-portal coordinator, and then stop
     * the box if it is still active.
     */
    override fun onDestroy() {
        LifecycleReporter.report(
            this,
            "onDestroy",
            if (manualStop) "user_disconnect" else "lifecycle_only",
            null,
            connected,
            startTimeMs,
        )
        stopForeground(STOP_FOREGROUND_REMOVE)
        mainHandler.removeCallbacks(heartbeatRunnable)
        if (networkCallbackRegistered) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback)
            } catch (e: Exception) {
            } finally {
                // Cleared in finally even when unregister throws, so this instance's state always
                // says "not registered" afterwards.
                networkCallbackRegistered = false
                println("[VPNService] underlying default-network callback unregistered")
            }
        }
        running = false
        // Cleared only if it still refers to this instance, so a newer instance that has already
        // attached is kept.
        if (currentService === this) {
            currentService = null
        }
        try {
            // The flag is captured now, so the posted handler sees the value at destroy time even
            // if manualStop changes before it runs.
            val stoppedManually = manualStop
            try {
                if (CaptivePortalCoordinator.vpnService === this) {
                    CaptivePortalCoordinator.vpnService = null
                }
                CaptivePortalCoordinator.mainHandler.post {
                    CaptivePortalCoordinator.handleVpnStopped(stoppedManually)
                }
            } catch (t: Throwable) {
                Log.w("CaptivePortalCoordinator", "onVpnServiceDestroyed failed: ${t.message}")
            }
        } catch (e: Exception) {
        }
        val controller = boxController
        // stopBox runs if a command server exists or the state is Started, Starting or Stopping; a
        // Stopped state with no command server skips it.
        if (BoxServiceHandler.commandServer != null ||
            controller.stateNotifier.value == ServiceStatus.Started ||
            controller.stateNotifier.value == ServiceStatus.Starting ||
            controller.stateNotifier.value == ServiceStatus.Stopping
        ) {
            controller.stopBox("destroy")
        }
        println("VPNService: onDestroy, manualStop=$manualStop")
    }

    /**
     * Revocation can arrive off the main thread; stopBox always runs on the main looper, directly
     * when already there and posted otherwise.
     */
    override fun onRevoke() {
        LifecycleReporter.report(this, "onRevoke", "system_revoke", null, connected, startTimeMs)
        if (Looper.myLooper() == Looper.getMainLooper()) {
            boxController.stopBox("revoke")
            return
        }
        Handler(Looper.getMainLooper()).post {
            boxController.stopBox("revoke")
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A sticky restart delivers a null Intent, which counts as no config. It is labelled
        // auto_reconnect, or user_disconnect when manualStop is set; an Intent with config is
        // labelled user_switch.
        val hasConfig = intent?.getStringExtra(EXTRA_CONFIG)?.isNotEmpty() == true
        val reason = if (!hasConfig && manualStop) {
            "user_disconnect"
        } else if (!hasConfig) {
            "auto_reconnect"
        } else {
            "user_switch"
        }
        LifecycleReporter.report(this, "onStartCommand", reason, intent?.action, connected, startTimeMs)
        val configContent = intent?.getStringExtra(EXTRA_CONFIG)
        if (!configContent.isNullOrEmpty()) {
            // A new config clears the manual-stop flag and the connected state before starting.
            manualStop = false
            connected = false
            val nodeName = intent?.getStringExtra(EXTRA_NODE_NAME) ?: "\u6240\u9078\u7bc0\u9ede"
            try {
                startVpn(configContent, nodeName)
                // START_STICKY is returned only when startVpn completes without throwing.
                return START_STICKY
            } catch (e: Exception) {
                // Builds the same consent fields that broadcastStatus would derive, and passes
                // them explicitly together with the classified reason.
                val errorReason = classifyStartError(e.message)
                val normalized = e.message?.trim()?.lowercase()
                val missingPermission = normalized == "android: missing vpn permission"
                val consentRequired = errorReason == "vpn_consent_required"
                broadcastStatus(
                    false,
                    e.message,
                    errorReason,
                    if (consentRequired) missingPermission else null,
                    if (consentRequired) {
                        if (missingPermission) "require_consent" else "terminal_no_prompt"
                    } else {
                        null
                    },
                    if (consentRequired) {
                        if (missingPermission) "open_tun_prepare" else "os_activate_vpn_after_prepare_granted"
                    } else {
                        null
                    },
                )
                return START_NOT_STICKY
            }
        }
        // Without config, a manual stop ends the service silently. Otherwise "Missing
        // configuration" is broadcast, which classifies as vpn_service_start_failed.
        if (manualStop) {
            println("VPNService: manualStop=true, refusing sticky restart without config")
            stopSelf()
            return START_NOT_STICKY
        }
        broadcastStatus(false, "Missing configuration", null, null, null, null)
        stopSelf()
        return START_NOT_STICKY
    }

    override fun readWIFIState(): WIFIState? {
        // No connection info gives null, and "<unknown ssid>" gives empty SSID and BSSID.
        val connectionInfo = wifiManager.connectionInfo ?: return null
        var ssid = connectionInfo.ssid
        if (ssid == "<unknown ssid>") {
            return WIFIState("", "")
        }
        // The platform returns SSIDs in double quotes, so "\"abc\"" becomes "abc"; unquoted values
        // pass through unchanged.
        if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length - 1)
        }
        return WIFIState(ssid, connectionInfo.bssid)
    }

    override fun sendNotification(notification: io.nekohasekai.libbox.Notification) {
        println("Notification: ${notification.title} - ${notification.body}")
    }

    override fun underNetworkExtension(): Boolean {
        return false
    }

    override fun usePlatformAutoDetectInterfaceControl(): Boolean {
        return true
    }

    override fun useProcFS(): Boolean {
        // getConnectionOwnerUid exists only from API 29, so older releases report true here.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
    }

    override fun startDefaultInterfaceMonitor(listener: InterfaceUpdateListener) {
        // Installing the listener is followed by an immediate checkUpdate with the current default
        // network, so the listener gets a first state without waiting for a change.
        DefaultNetworkMonitor.listener = listener
        DefaultNetworkMonitor.checkUpdate(DefaultNetworkMonitor.defaultNetwork, false)
    }

    override fun closeDefaultInterfaceMonitor(listener: InterfaceUpdateListener) {
        // The listener is cleared before checkUpdate runs again.
        DefaultNetworkMonitor.listener = null
        DefaultNetworkMonitor.checkUpdate(DefaultNetworkMonitor.defaultNetwork, false)
    }

    @OptIn(ExperimentalEncodingApi::class)
    override fun systemCertificates(): StringIterator {
        val certificates = mutableListOf<String>()
        val keyStore = KeyStore.getInstance("AndroidCAStore")
        if (keyStore != null) {
            keyStore.load(null, null)
            val aliases = keyStore.aliases()
            while (aliases.hasMoreElements()) {
                val cert = keyStore.getCertificate(aliases.nextElement())
                certificates.add(
                    "-----BEGIN CERTIFICATE-----\n" + KotlinBase64.encode(cert.encoded) + "\n-----END CERTIFICATE-----",
                )
            }
        }
        return StringIteratorAdapter(certificates.iterator())
    }

    companion object {

        /**
         * Start timeout and heartbeat period are both 30 s; the fingerprint prefix is 8 hex
         * characters, taken from 4 hash bytes.
         */
        private const val START_TIMEOUT_MS = 30_000L
        private const val HEARTBEAT_INTERVAL_MS = 30_000L
        private const val FINGERPRINT_PREFIX_LENGTH = 8
        /**
         * Status and lifecycle broadcasts are scoped to this package through setPackage on every
         * Intent.
         */
        const val ACTION_STATUS: String = "com.belvanix.vbox.status"
        const val ACTION_LIFECYCLE: String = "com.belvanix.vbox.lifecycle"
        const val EXTRA_CONFIG: String = "CONFIG"
        const val EXTRA_NODE_NAME: String = "NODE_NAME"
        const val EXTRA_RESULT: String = "result"
        const val EXTRA_ERROR: String = "error"
        const val EXTRA_ERROR_REASON: String = "errorReason"
        const val EXTRA_CONSENT_CONFIRMED: String = "consentConfirmed"
        const val EXTRA_CONSENT_DECISION: String = "consentDecision"
        const val EXTRA_CONSENT_REASON_SOURCE: String = "consentReasonSource"
        @Volatile var currentService: VPNService? = null
        var contextInstance: VPNService? = null
        /**
         * These managers throw a NullPointerException if used before any instance has attached,
         * and they keep the manager from the first instance.
         */
        val appOpsManager by lazy {
            contextInstance!!.getSystemService(Context.APP_OPS_SERVICE) as android.app.AppOpsManager
        }
        val notificationManager by lazy {
            contextInstance!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        val packageManager by lazy { contextInstance!!.packageManager }
        val connectivityManager by lazy {
            contextInstance!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        }
        val locationManager by lazy {
            contextInstance!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        }
        val wifiManager by lazy {
            contextInstance!!.getSystemService(Context.WIFI_SERVICE) as WifiManager
        }
        val telephonyManager by lazy {
            contextInstance!!.getSystemService(Context.TELEPHONY_SERVICE) as android.telephony.TelephonyManager
        }

        /**
         * VPN 運作狀態：
         * - running: 服務已啟動（startForeground 前設為 true，onDestroy 時設為 false）。
         * - connected: 最近一次 broadcastStatus 回報的連線結果。
         */
        @Volatile @JvmField var running: Boolean = false

        /**
         * Written by broadcastStatus and onStartCommand, and read by the heartbeat and by
         * lifecycle reports.
         */
        @Volatile @JvmStatic var connected: Boolean = false

        /** 使用者主動 Stop 旗標；onStartCommand() 收到設定時重置。 */
        @Volatile @JvmStatic var manualStop: Boolean = false

        /** 服務啟動時間戳（elapsedRealtime），供 heartbeat 報告 uptime。 */
        @Volatile @JvmStatic var startTimeMs: Long = 0L

        /** TUN MTU，供 heartbeat 使用。 */
        @Volatile @JvmStatic var tunMtu: Int = 0

        /**
         * 服務存活 heartbeat — 廣播攜帶 PID、TUN MTU、isConnected、uptimeMs 到 app 層。
         */
        @JvmStatic
        fun sendHeartbeat(context: VPNService) {
            try {
                val pid = android.os.Process.myPid()
                // Uptime is 0 until startVpn has set startTimeMs.
                val uptimeMs = if (startTimeMs > 0) {
                    android.os.SystemClock.elapsedRealtime() - startTimeMs
                } else {
                    0L
                }

                val intent = android.content.Intent(VPNService.ACTION_LIFECYCLE).apply {
                    setPackage(context.packageName)
                    putExtra("event", "vpn_service_alive")
                    putExtra("reason", "heartbeat")
                    putExtra("pid", pid)
                    putExtra("uptimeMs", uptimeMs)
                    putExtra("tunMtu", tunMtu)
                    putExtra("isConnected", connected)
                }
                context.sendBroadcast(intent)
                println("[VpnServiceAlive] pid=$pid uptimeMs=$uptimeMs tunMtu=$tunMtu isConnected=$connected")
            } catch (e: Exception) {
            }
        }

        @JvmStatic
        fun fingerprintConfig(configContent: String): String {
            return try {
                val digest = MessageDigest.getInstance("SHA-1")
                val hash = digest.digest(configContent.toByteArray())
                hash.take(FINGERPRINT_PREFIX_LENGTH / 2)
                    .joinToString("") { "%02x".format(it) }
            } catch (_: Exception) {
                "0000"
            }
        }

        /**
         * Classify start failure reason.
         * Maps raw exception messages to stable error_reason codes.
         */
        @JvmStatic
        fun classifyStartError(errorMessage: String?): String {
            // Null becomes an empty string, which matches no rule and returns
            // vpn_service_start_failed.
            val raw = errorMessage?.trim()?.lowercase().orEmpty()
            // The first matching rule wins, so consent checks come before the rest. " Android:
            // missing VPN permission " gives vpn_consent_required, and "parse config: invalid
            // json" gives sing_box_parse_config_error.
            return when {
                raw == "android: missing vpn permission" ||
                    raw.contains("activate_vpn") ||
                    (raw.contains("systemexempted") && raw.contains("requires permissions")) -> {
                    "vpn_consent_required"
                }
                raw.contains("default outbound not found") -> "default_outbound_not_found"
                // Both substrings are required: "initialize outbound: quic is not included" gives
                // libbox_quic_not_included, while "quic is not included" alone falls through to
                // vpn_service_start_failed.
                raw.contains("initialize outbound") && raw.contains("quic is not included") -> "libbox_quic_not_included"
                raw.contains("parse config") || raw.contains("invalid json") -> "sing_box_parse_config_error"
                raw.contains("dial tcp") || raw.contains("connection refused") -> "sing_box_dial_error"
                else -> "vpn_service_start_failed"
            }
        }
    }
}
