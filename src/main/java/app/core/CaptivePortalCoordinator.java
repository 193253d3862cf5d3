/*
 * Detects and tracks captive portals on the Wi-Fi network under a running VPN, keeping all shared
 * state in static volatile fields. Network callbacks record the current network, its handle and
 * its change time. maybeStartCandidateProbe moves the state to CANDIDATE and starts at most one
 * background probe thread. runProbes sends plain HTTP requests over sockets that bypass the VPN,
 * parseProbeResponse classifies each reply, summarizeProbes combines them, and probeHttpsVerdict
 * returns a no-portal veto only for a verified TLS 204. Pending UI actions are guarded by
 * stateLock, pause and resume move through PAUSED_FOR_LOGIN and RESUME_PENDING, and endSession
 * returns to IDLE.
 */
package app.core;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.belvanix.vbox.box.service.VPNService;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;

/**
 * Tracks captive-portal state for the VPN service: probes the underlying network over HTTP and
 * HTTPS, keeps pending UI actions and reports fire markers.
 */
public abstract class CaptivePortalCoordinator {

    private static final String ACTION_PAUSE_LOGIN = "pause_login";
    /**
     * Tag for state-change markers built by emitActionMarker; every such marker carries action,
     * state and paused_by_app keys.
     */
    private static final String ACTION_PORTAL = "android-captive-portal-action";
    /**
     * Tag for the one marker runProbes emits per probed endpoint, whatever its outcome.
     */
    private static final String ACTION_SIGNAL = "android-captive-portal-signal";
    /**
     * Broadcast action used for every marker; emitMarker limits delivery to this app's own
     * package.
     */
    private static final String EVENT_LIFECYCLE = "com.belvanix.vbox.lifecycle";
    private static final String EVENT_FIRE_MARKER = "fire_marker";
    private static final String TAG = "CaptivePortalCoordinator";
    static final int NOTIFICATION_ID = 20260722;

    public static volatile boolean probeCancelled;
    public static volatile boolean pauseAcknowledged;
    public static volatile Context appContext;
    public static volatile VPNService vpnService;
    public static volatile Network network;
    /**
     * SystemClock.elapsedRealtime() at the last real handle change; maybeStartCandidateProbe waits
     * until 8000 ms have passed since this before probing.
     */
    public static volatile long lastNetworkChangeMillis;
    public static volatile boolean validationRequested;
    public static volatile boolean pauseRequested;
    public static volatile boolean pausedByApp;
    public static volatile long pauseStartMillis;
    /**
     * maybeStartCandidateProbe only probes while less than 90000 ms have passed since this
     * elapsedRealtime value.
     */
    public static volatile long lastAvailableMillis;
    public static volatile long resumeScheduledAt;
    public static volatile String recordedUiAction;
    /**
     * Read and cleared together with pendingUiHandle under stateLock, so a reader never sees an
     * action paired with a stale handle.
     */
    public static volatile String pendingUiAction;
    /** Bumped whenever pending UI actions are discarded. */
    public static volatile long actionGeneration;

    /**
     * Probed in this order by runProbes. The first two expect an empty 204 and the third expects
     * an exact 200 body. Both "google" entries share one provider name, so summarizeProbes counts
     * them as a single provider.
     */
    public static final List<ProbeEndpoint> probeEndpoints = ArrayUtils.asList(new ProbeEndpoint[]{
            new ProbeEndpoint("google", "connectivitycheck.gstatic.com", "/generate_204", HttpProbeKind.INSTANCE),
            new ProbeEndpoint("google", "www.gstatic.com", "/generate_204", HttpProbeKind.INSTANCE),
            new ProbeEndpoint("microsoft", "www.msftconnecttest.com", "/connecttest.txt", new BodyProbeKind())});
    public static volatile CaptivePortalState state = CaptivePortalState.IDLE;
    /**
     * -1 means no network has been seen yet; onNetworkAvailable compares new handles against this
     * to ignore repeated callbacks for the same network.
     */
    public static volatile long networkHandle = -1L;
    /**
     * Handle of the network that was paused for login; onNetworkValidated resumes only when
     * validation arrives for this same handle.
     */
    public static volatile long portalNetworkHandle = -1L;
    /**
     * Guards the recorded and pending UI action fields and actionGeneration, so resetState and
     * consumePendingAction change them as one unit.
     */
    public static final Object stateLock = new Object();
    public static volatile long recordedUiHandle = -1L;
    public static volatile long pendingUiHandle = -1L;
    public static volatile long pendingUiTimestamp = -1L;

    public static final SecureRandom secureRandom = new SecureRandom();
    /**
     * A handle in any of these three sets is skipped by maybeStartCandidateProbe; candidateHandles
     * stops the same network being probed twice until onNetworkAvailable removes it again.
     */
    public static final HashSet<Long> excludedNetworkHandles = new HashSet<>();
    public static final HashSet<Long> verifiedNetworkHandles = new HashSet<>();
    public static final HashSet<Long> candidateHandles = new HashSet<>();
    /**
     * compareAndSet in maybeStartCandidateProbe lets only one caller start the probe thread while
     * this is true.
     */
    public static final AtomicBoolean probeRunning = new AtomicBoolean(false);
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final NetworkRequest networkRequest;

    static {
        // Matches only non-VPN Wi-Fi networks, so the callback sees the physical network rather
        // than the VPN's own tunnel.
        networkRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                .build();
    }

    /** Set while a pause for login waits for the VPN to stop; MaintenanceTask(5) clears it when that wait expires. */
    public static volatile boolean awaitingPauseAck;
    /** Set by a resume request (at resumeStartedAt) until the VPN's next session starts. */
    public static volatile boolean resumeRequested;
    public static volatile long resumeStartedAt;
    /** The current portal session (-1 for none), the one a pause waits on, and those the user kept protected. */
    public static volatile long currentSessionId = -1L;
    public static volatile long pendingSessionId = -1L;
    public static final Set<Long> protectedSessionIds = Collections.synchronizedSet(new HashSet<>());
    public static volatile boolean networkCallbackRegistered;
    public static volatile boolean receiverRegistered;
    /** The OS marks the current network as a captive portal (from its capabilities); candidate probes count it. */
    public static volatile boolean strictCandidateProbe;
    public static final PauseTimerTask resumeRetryTask = new PauseTimerTask(1);
    /** The notification's "keep protected" action. */
    public static final BroadcastReceiver keepProtectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mainHandler.post(new MaintenanceTask(9));
        }
    };

    public static final NetworkStateCallback networkCallback = new NetworkStateCallback();
    public static final PortalFlowTracker flowTracker = new PortalFlowTracker();
    public static final MaintenanceTask retryTask = new MaintenanceTask(7);
    public static final PauseTimerTask timerTask = new PauseTimerTask(0);

    /**
     * Merges per-endpoint verdicts into one verdict. Providers are deduplicated in first-seen
     * order, and osDetectedPortal adds "os" as one more portal provider. Ordinal 0 counts as
     * no-portal, 1 as portal, 2 is ignored, and any other ordinal throws. The details list itself
     * is never changed.
     */
    public static ProbeSummary summarizeProbes(List<ProbeDetail> details, boolean osDetectedPortal) {
        LinkedHashSet<String> noPortalProviders = new LinkedHashSet<>();
        LinkedHashSet<String> portalProviders = new LinkedHashSet<>();
        for (ProbeDetail detail : details) {
            int ordinal = detail.verdict.ordinal();
            if (ordinal == 0) {
                noPortalProviders.add(detail.provider);
            } else if (ordinal == 1) {
                portalProviders.add(detail.provider);
            } else if (ordinal != 2) {
                throw new NoWhenBranchMatchedException();
            }
        }
        if (osDetectedPortal) {
            portalProviders.add("os");
        }
        // UNKNOWN is also the result when both sets are empty, or when only one provider reports a
        // portal.
        ProbeVerdict overall = ProbeVerdict.UNKNOWN;
        // Providers that disagree cancel out. For example, the third endpoint reporting no portal
        // while "google" reports a portal gives UNKNOWN.
        if (!noPortalProviders.isEmpty() && !portalProviders.isEmpty()) {
            overall = ProbeVerdict.UNKNOWN;
        } else if (!noPortalProviders.isEmpty()) {
            overall = ProbeVerdict.NO_PORTAL;
        } else if (portalProviders.size() >= 2) {
            // A portal needs agreement from at least one provider other than google and the OS.
            for (String provider : portalProviders) {
                if (!Checks.areEqual(provider, "google") && !Checks.areEqual(provider, "os")) {
                    overall = ProbeVerdict.PORTAL;
                    break;
                }
            }
        }
        // Evidence prefers the first portal detail from a provider other than "google" or "os";
        // "os" never appears in details because it is only added to the provider set.
        ProbeDetail evidence = null;
        for (ProbeDetail detail : details) {
            if (detail.verdict == ProbeVerdict.PORTAL
                    && !Checks.areEqual(detail.provider, "google")
                    && !Checks.areEqual(detail.provider, "os")) {
                evidence = detail;
                break;
            }
        }
        // Falls back to the first portal detail of any provider. Evidence stays null when no
        // detail says PORTAL, even if the overall verdict came from osDetectedPortal.
        if (evidence == null) {
            for (ProbeDetail detail : details) {
                if (detail.verdict == ProbeVerdict.PORTAL) {
                    evidence = detail;
                    break;
                }
            }
        }
        return new ProbeSummary(overall, CollectionUtils.toList(noPortalProviders),
                CollectionUtils.toList(portalProviders), evidence, osDetectedPortal);
    }

    /**
     * Read-then-write without locking, so two concurrent calls can both log; the log line is
     * written only when the state actually changes.
     */
    public static void transitionState(CaptivePortalState next, String reason) {
        CaptivePortalState previous = state;
        state = next;
        if (previous != next) {
            Log.i(TAG, "state " + previous + " -> " + next + " (" + reason + ")");
        }
    }

    /**
     * Clears every pause field and removes the pending timerTask before moving to IDLE. The marker
     * is emitted last, so its state field reads "idle". cancelNotification also discards any
     * pending UI action.
     */
    public static void endSession(String action, String cause) {
        pauseRequested = false;
        pausedByApp = false;
        pauseStartMillis = 0L;
        portalNetworkHandle = -1L;
        mainHandler.removeCallbacks(timerTask);
        resumeScheduledAt = 0L;
        transitionState(CaptivePortalState.IDLE, action + ":" + cause);
        cancelNotification();
        emitActionMarker(action, MapUtils.ofSingle(new Pair<>("cause", cause)));
    }

    /**
     * Does nothing until onVpnServiceStarted has set appContext. All failures are caught and
     * logged, so callers never see an exception from reporting.
     */
    public static void emitMarker(String tag, Map<String, String> keyValues) {
        try {
            Context context = appContext;
            if (context == null) {
                return;
            }
            String message = CollectionUtils.joinToString(
                    keyValues.entrySet(), ",", null, null, new EntryFormatter(1), 30);
            Log.i("FireMarker.native", "tag=" + tag + " " + message);
            System.out.println("[FireMarker.native] tag=" + tag + " " + message);
            Intent intent = new Intent(EVENT_LIFECYCLE);
            intent.setPackage(context.getPackageName());
            intent.putExtra("event", EVENT_FIRE_MARKER);
            intent.putExtra("tag", tag);
            // Each key becomes an extra named "ctx_" plus the key. ctx_keys lists the keys
            // comma-joined so a receiver can enumerate them; for example {cause=validated} gives
            // ctx_cause=validated and ctx_keys=cause.
            for (Map.Entry<String, String> entry : keyValues.entrySet()) {
                intent.putExtra("ctx_" + entry.getKey(), entry.getValue());
            }
            intent.putExtra("ctx_keys", CollectionUtils.joinToString(keyValues.keySet(), ",", null, null, null, 62));
            context.sendBroadcast(intent);
        } catch (Throwable throwable) {
            Log.w(TAG, "emitMarker failed: " + throwable.getMessage());
        }
    }

    public static void emitActionMarker(String action, Map<String, String> extraEntries) {
        HashMap<String, String> entries = new HashMap<>();
        entries.put("action", action);
        entries.put("state", state.name().toLowerCase(Locale.ROOT));
        entries.put("paused_by_app", String.valueOf(pausedByApp));
        // Extra entries are added last, so a caller's key with the same name overrides action,
        // state or paused_by_app.
        entries.putAll(extraEntries);
        emitMarker(ACTION_PORTAL, entries);
    }

    /**
     * Discards both the recorded and the pending UI action and bumps actionGeneration in one
     * locked step.
     */
    public static void resetState() {
        synchronized (stateLock) {
            actionGeneration++;
            pendingUiTimestamp = -1L;
            recordedUiAction = null;
            recordedUiHandle = -1L;
            pendingUiAction = null;
            pendingUiHandle = -1L;
        }
    }

    /**
     * resetState runs before the context check, so pending actions are cleared even when no
     * context exists yet; errors while cancelling the notification are swallowed.
     */
    public static void cancelNotification() {
        resetState();
        try {
            Context context = appContext;
            if (context == null) {
                return;
            }
            Object service = context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationManager notificationManager = service instanceof NotificationManager
                    ? (NotificationManager) service : null;
            if (notificationManager != null) {
                notificationManager.cancel(NOTIFICATION_ID);
            }
        } catch (Throwable ignored) {
            // best-effort.
        }
    }

    /**
     * Probes only from IDLE or CANDIDATE, only while the VPN runs, and only for a handle not yet
     * verified, excluded or already a candidate.
     */
    public static void maybeStartCandidateProbe(String reason) {
        if (state != CaptivePortalState.IDLE && state != CaptivePortalState.CANDIDATE) {
            return;
        }
        Network activeNetwork = network;
        if (activeNetwork == null) {
            return;
        }
        long handle = networkHandle;
        if (!VPNService.running
                || verifiedNetworkHandles.contains(handle)
                || excludedNetworkHandles.contains(handle)
                || candidateHandles.contains(handle)) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // Example: a change 3000 ms ago reposts retryTask after 8000 - 3000 + 250 = 5250 ms.
        // removeCallbacks first keeps only one retry pending.
        if (now - lastNetworkChangeMillis < 8000L) {
            // Let a freshly changed network settle before probing it.
            mainHandler.removeCallbacks(retryTask);
            mainHandler.postDelayed(retryTask, (8000L - (now - lastNetworkChangeMillis)) + 250L);
            return;
        }
        // Returns without changing state or rescheduling, so a stale network is dropped until
        // something calls this method again.
        if (now - lastAvailableMillis > 90000L) {
            return;
        }
        // The handle is marked as a candidate even when a probe is already running and no new
        // thread starts below, so this network is not probed again until its handle is removed
        // from candidateHandles.
        transitionState(CaptivePortalState.CANDIDATE, "trigger=".concat(reason));
        candidateHandles.add(handle);
        // Starts a thread named "captive-probe" only when no probe was running.
        if (probeRunning.compareAndSet(false, true)) {
            new Thread(new androidx.media3.common.PortalRunnable(
                    "candidate",
                    11,
                    activeNetwork
            ), "captive-probe").start();
        }
    }

    /**
     * Probes each endpoint in list order and appends exactly one ProbeDetail per endpoint to
     * probeEvidence, tagged with reason as purpose in each signal marker. DNS and socket failures
     * become UNKNOWN details instead of exceptions.
     */
    public static final void runProbes(Network targetNetwork, ArrayList<ProbeDetail> probeEvidence, String reason) {
        for (ProbeEndpoint endpoint : probeEndpoints) {
            ProbeDetail outcome;
            Socket socket = null;
            try {
                InetAddress[] resolvedAddresses;
                try {
                    // Resolves through the target network's own DNS rather than the default or VPN
                    // resolver.
                    resolvedAddresses = targetNetwork.getAllByName(endpoint.host);
                } catch (Throwable dnsFault) {
                    outcome = new ProbeDetail(ProbeVerdict.UNKNOWN, -1, null, false,
                            "dns_error", endpoint.host, endpoint.provider);
                    probeEvidence.add(outcome);
                    emitMarker(ACTION_SIGNAL, MapUtils.ofPairs(new Pair[]{
                            new Pair<>("purpose", reason),
                            new Pair<>("endpoint_host", outcome.endpointHost),
                            new Pair<>("verdict", outcome.verdict.name().toLowerCase(Locale.ROOT)),
                            new Pair<>("http_code", String.valueOf(outcome.httpCode)),
                            new Pair<>("redirect_host_changed", String.valueOf(outcome.redirectHostChanged)),
                            new Pair<>("detail", outcome.detail),
                            new Pair<>("vpn_running", String.valueOf(VPNService.running))}));
                    continue;
                }
                // An empty resolution is recorded as dns_empty and the loop moves to the next
                // endpoint.
                if (resolvedAddresses == null || resolvedAddresses.length == 0) {
                    outcome = new ProbeDetail(ProbeVerdict.UNKNOWN, -1, null, false,
                            "dns_empty", endpoint.host, endpoint.provider);
                    probeEvidence.add(outcome);
                    emitMarker(ACTION_SIGNAL, MapUtils.ofPairs(new Pair[]{
                            new Pair<>("purpose", reason),
                            new Pair<>("endpoint_host", outcome.endpointHost),
                            new Pair<>("verdict", outcome.verdict.name().toLowerCase(Locale.ROOT)),
                            new Pair<>("http_code", String.valueOf(outcome.httpCode)),
                            new Pair<>("redirect_host_changed", String.valueOf(outcome.redirectHostChanged)),
                            new Pair<>("detail", outcome.detail),
                            new Pair<>("vpn_running", String.valueOf(VPNService.running))}));
                    continue;
                }
                // Created before the inner try so both finally blocks can close it. Closing an
                // already closed Socket has no effect.
                socket = new Socket();
                try {
                    VpnService protector = vpnService;
                    if (protector != null) {
                        // VpnService.protect keeps the socket's traffic out of the VPN tunnel. A
                        // failure here is swallowed and the probe still runs.
                        protector.protect(socket);
                    }
                } catch (Throwable ignored) {
                    // Protection is best-effort.
                }
                try {
                    // Binding sends the connection over the probed network. Only the first
                    // resolved address is tried, with 5000 ms limits for connecting and for each
                    // read.
                    targetNetwork.bindSocket(socket);
                    socket.connect(
                            new InetSocketAddress(resolvedAddresses[0], 80),
                            5000
                    );
                    socket.setSoTimeout(5000);
                    OutputStream sink = socket.getOutputStream();
                    // Connection: close makes the server end the stream, which ends the read loop
                    // below at end of stream.
                    String payload = "GET " + endpoint.path + " HTTP/1.1\r\n" +
                            "Host: " + endpoint.host + "\r\n" +
                            "User-Agent: Mozilla/5.0 (Linux; Android) captive-check\r\n" +
                            "Accept: */*\r\nConnection: close\r\n\r\n";
                    sink.write(payload.getBytes(StandardCharsets.US_ASCII));
                    sink.flush();
                    InputStream bodyReader = socket.getInputStream();
                    byte[] scratchBuffer = new byte[4096];
                    int bytesCopied = 0;
                    // Reads at most 4096 bytes, stopping at end of stream, on a read error or
                    // timeout, or when the buffer is full. Bytes already read are kept, so a reply
                    // of 180 bytes followed by a timeout still yields 180 bytes.
                    while (bytesCopied < 4096) {
                        int n;
                        try {
                            n = bodyReader.read(scratchBuffer, bytesCopied, 4096 - bytesCopied);
                        } catch (Throwable __) {
                            break;
                        }
                        if (n <= 0) {
                            break;
                        }
                        bytesCopied += n;
                    }

                    if (bytesCopied <= 0) {
                        outcome = new ProbeDetail(ProbeVerdict.UNKNOWN, -1, null, false,
                                "empty_response", endpoint.host, endpoint.provider);
                    } else {
                        // ISO-8859-1 maps each byte to exactly one char, so decoding cannot fail
                        // and string indexes match byte offsets.
                        String decoded = new String(scratchBuffer, 0, bytesCopied, StandardCharsets.ISO_8859_1);
                        outcome = parseProbeResponse(decoded, endpoint);
                    }

                } catch (Throwable exception) {
                    // Only timeouts and refused connections get their own detail; every other
                    // failure, including bindSocket, is io_error.
                    String detail = exception instanceof SocketTimeoutException ? "timeout"
                            : exception instanceof ConnectException ? "connect_refused" : "io_error";
                    outcome = new ProbeDetail(ProbeVerdict.UNKNOWN, -1, null, false, detail,
                            endpoint.host, endpoint.provider);
                } finally {
                    try {
                        socket.close();
                    } catch (Throwable __) {
                        // ignore
                    }
                }
            } finally {
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (Throwable __) {
                        // ignore
                    }
                }
            }
            probeEvidence.add(outcome);

            Map<String, String> signal = MapUtils.ofPairs(new Pair[]{
                    new Pair<>("purpose", reason),
                    new Pair<>("endpoint_host", outcome.endpointHost),
                    new Pair<>("verdict", outcome.verdict.name().toLowerCase(Locale.ROOT)),
                    new Pair<>("http_code", String.valueOf(outcome.httpCode)),
                    new Pair<>("redirect_host_changed", String.valueOf(outcome.redirectHostChanged)),
                    new Pair<>("detail", outcome.detail),
                    new Pair<>("vpn_running", String.valueOf(VPNService.running))});
            emitMarker(ACTION_SIGNAL, signal);
        }
    }

    /**
     * Classifies one raw HTTP reply. It splits at the first blank line; when there is none, the
     * whole text is treated as headers and the body is empty. Each result carries the endpoint
     * host and then the provider.
     */
    public static ProbeDetail parseProbeResponse(String response, ProbeEndpoint source) {
        ProbeKind kind = source.kind;
        String provider = source.provider;
        String requestedHost = source.host;
        int headerBoundary = StringUtils.indexOf(response, "\r\n\r\n", 0, false, 6);
        String headerBlock = headerBoundary >= 0 ? response.substring(0, headerBoundary) : response;

        String body = headerBoundary >= 0 ? response.substring(headerBoundary + 4) : "";
        Iterator<String> lines = new LineSequence(headerBlock);
        String statusLineSource = lines.hasNext() ? lines.next() : null;
        if (statusLineSource == null) {
            statusLineSource = "";
        }
        // The first line must start with an HTTP version and a three-digit code; otherwise the
        // reply is not_http.
        Pattern statusPattern = Pattern.compile("^HTTP/\\d\\.\\d\\s+(\\d{3})");
        Matcher statusMatcher = statusPattern.matcher(statusLineSource);
        TaggedHolder statusLine = statusMatcher.find(0) ? new TaggedHolder(statusMatcher, statusLineSource) : null;
        if (statusLine == null) {
            return new ProbeDetail(ProbeVerdict.UNKNOWN, -1, null, false, "not_http", requestedHost, provider);
        }

        Integer statusCode = IntParser.parseOrNull((String) statusLine.getCallbackList().get(1));
        int statusValue = statusCode != null ? statusCode : -1;
        Iterator<String> locationLines = new LineSequence(headerBlock);
        String rawLocation = null;
        while (locationLines.hasNext()) {
            String candidate = locationLines.next();
            if (StringMatcher.startsWith(candidate, "Location:", true)) {
                rawLocation = StringUtils.trim(StringUtils.substringAfter(candidate, ':')).toString();
                break;
            }
        }
        String redirectHost = null;
        if (rawLocation != null) {
            try {
                // A relative Location has no host and an unparsable one throws; both leave
                // redirectHost null, so neither counts as a changed host.
                redirectHost = new URI(rawLocation).getHost();
            } catch (Throwable errorIgnored) {
                redirectHost = null;
            }
        }
        boolean redirectChanged = redirectHost != null
                && !redirectHost.equalsIgnoreCase(requestedHost);
        // The kind-specific success rule is checked first; when it fails, the generic portal rules
        // below apply to both kinds. Any other kind throws.
        if (kind.equals(HttpProbeKind.INSTANCE)) {
            // A 204 counts as no portal only with a blank body; a 204 with content falls through
            // and ends as 204_with_body.
            if (statusValue == 204 && StringUtils.isBlank(body)) {
                return new ProbeDetail(ProbeVerdict.NO_PORTAL, statusValue, null, false,
                        "empty_204", requestedHost, provider);
            }
        } else if (kind instanceof BodyProbeKind) {
            // The trimmed body must equal the expected text exactly. A 200 with any other body
            // falls through to the HTML check.
            if (statusValue == 200 && Checks.areEqual(StringUtils.trim(body).toString(), "Microsoft Connect Test")) {
                return new ProbeDetail(ProbeVerdict.NO_PORTAL, statusValue, null, false,
                        "exact_body", requestedHost, provider);
            }
        } else {
            throw new NoWhenBranchMatchedException();
        }

        if (statusValue == 511) {
            return new ProbeDetail(ProbeVerdict.PORTAL, statusValue, redirectHost, false,
                    "network_authentication_required", requestedHost, provider);
        }
        // Any 3xx is a portal only when Location names a different host, compared
        // case-insensitively; same-host and relative redirects stay UNKNOWN.
        if (statusValue >= 300 && statusValue < 400) {
            if (redirectChanged) {
                return new ProbeDetail(ProbeVerdict.PORTAL, statusValue, redirectHost, true,
                        "redirect_host_changed", requestedHost, provider);
            }
            return new ProbeDetail(ProbeVerdict.UNKNOWN, statusValue, redirectHost, false,
                    "redirect_same_origin_or_relative", requestedHost, provider);
        }
        // A 200 whose body contains an HTML or doctype tag in any case is taken as a portal login
        // page.
        if (statusValue == 200 && (StringUtils.containsIgnoreCase(body, "<html", true)
                || StringUtils.containsIgnoreCase(body, "<!doctype", true))) {
            return new ProbeDetail(ProbeVerdict.PORTAL, statusValue, null, false,
                    "html_body", requestedHost, provider);
        }
        if (statusValue == 204) {
            return new ProbeDetail(ProbeVerdict.UNKNOWN, statusValue, null, false,
                    "204_with_body", requestedHost, provider);
        }
        if (statusValue == 200) {
            return new ProbeDetail(ProbeVerdict.UNKNOWN, statusValue, null, false,
                    "200_non_html", requestedHost, provider);
        }
        return new ProbeDetail(ProbeVerdict.UNKNOWN, statusValue, redirectHost, false,
                "other_code", requestedHost, provider);
    }

    /**
     * Returns VETO_NO_PORTAL only when a TLS connection to the fixed host, over the given network,
     * passes certificate and hostname checks and answers 204 with a blank body. Every other path,
     * including any exception, is INCONCLUSIVE, so a connection that fails verification can never
     * produce a veto.
     */
    public static ProbeVeto probeHttpsVerdict(Network boundNetwork) {
        Socket parentSocket = null;
        SSLSocket tlsSocket = null;
        try {
            InetAddress[] addresses;
            try {
                addresses = boundNetwork.getAllByName("www.gstatic.com");
            } catch (Throwable __) {
                return ProbeVeto.INCONCLUSIVE;
            }

            if (addresses == null || addresses.length == 0) {
                return ProbeVeto.INCONCLUSIVE;
            }
            parentSocket = new Socket();
            try {
                VpnService vpnService = CaptivePortalCoordinator.vpnService;
                if (vpnService != null) {
                    vpnService.protect(parentSocket);
                }
            } catch (Throwable ignored) {
            }
            // The plain socket is protected from the VPN and bound to the network first; TLS is
            // then layered over it.
            boundNetwork.bindSocket(parentSocket);
            parentSocket.connect(new InetSocketAddress(addresses[0], 443), 5000);
            parentSocket.setSoTimeout(5000);
            SocketFactory factory = SSLSocketFactory.getDefault();
            SSLSocketFactory tlsFactory = factory instanceof SSLSocketFactory
                    ? (SSLSocketFactory) factory : null;
            if (tlsFactory == null) {
                return ProbeVeto.INCONCLUSIVE;
            }
            // autoClose is true, so closing tlsSocket also closes parentSocket; the finally block
            // closes both anyway.
            Socket layeredSocket = tlsFactory.createSocket(parentSocket, "www.gstatic.com", 443, true);
            tlsSocket = layeredSocket instanceof SSLSocket ? (SSLSocket) layeredSocket : null;
            if (tlsSocket == null) {
                return ProbeVeto.INCONCLUSIVE;
            }

            String[] preferred;
            String[] supportedProtocols = tlsSocket.getSupportedProtocols();

            ArrayList<String> modernProtocols = new ArrayList<>();
            // Limits the socket to TLS 1.2 and 1.3 when either is supported; if neither is, the
            // defaults are left enabled.
            for (String protocolId : supportedProtocols) {
                if (Checks.areEqual(protocolId, "TLSv1.3")
                        || Checks.areEqual(protocolId, "TLSv1.2")) {
                    modernProtocols.add(protocolId);
                }
            }
            preferred = modernProtocols.toArray(new String[0]);
            if (preferred.length != 0) {
                tlsSocket.setEnabledProtocols(preferred);
            }
            SSLParameters parameters = tlsSocket.getSSLParameters();
            // The socket was connected by address, so the server name must be set for SNI. The
            // HTTPS algorithm makes the handshake itself check the certificate against that name.
            parameters.setEndpointIdentificationAlgorithm("HTTPS");
            parameters.setServerNames(ListUtils.listOf(new SNIHostName("www.gstatic.com")));
            tlsSocket.setSSLParameters(parameters);
            tlsSocket.startHandshake();
            // A second hostname check on the finished session; a mismatch gives INCONCLUSIVE.
            if (!HttpsURLConnection.getDefaultHostnameVerifier()
                    .verify("www.gstatic.com", tlsSocket.getSession())) {
                return ProbeVeto.INCONCLUSIVE;
            }
            OutputStream tlsOutput = tlsSocket.getOutputStream();
            String request = "GET /generate_204 HTTP/1.1\r\nHost: www.gstatic.com\r\n" +
                    "User-Agent: Mozilla/5.0 (Linux; Android) captive-check\r\nAccept: */*\r\n" +
                    "Connection: close\r\n\r\n";
            tlsOutput.write(request.getBytes(StandardCharsets.US_ASCII));
            tlsOutput.flush();
            InputStream tlsInput = tlsSocket.getInputStream();
            byte[] readBuffer = new byte[4096];
            int bytesRead = 0;
            // Same bounded read as in runProbes: at most 4096 bytes, stopping at end of stream or
            // on any read error.
            while (bytesRead < 4096) {
                int n;
                try {
                    n = tlsInput.read(readBuffer, bytesRead, 4096 - bytesRead);
                } catch (Throwable __) {
                    break;
                }
                if (n <= 0) {
                    break;
                }
                bytesRead += n;
            }

            if (bytesRead <= 0) {
                return ProbeVeto.INCONCLUSIVE;
            }
            String payload = new String(readBuffer, 0, bytesRead, StandardCharsets.ISO_8859_1);
            int endOfHeaders = StringUtils.indexOf(payload, "\r\n\r\n", 0, false, 6);
            // Unlike parseProbeResponse, a reply without a blank line after the headers is
            // rejected here rather than treated as all headers.
            if (endOfHeaders < 0) {
                return ProbeVeto.INCONCLUSIVE;
            }
            String headerSection = payload.substring(0, endOfHeaders);
            String bodyTail = payload.substring(endOfHeaders + 4);
            Iterator<String> headerLines = new LineSequence(headerSection);
            String httpStatusLine = headerLines.hasNext() ? headerLines.next() : null;
            if (httpStatusLine == null) {
                return ProbeVeto.INCONCLUSIVE;
            }
            Pattern statusPattern = Pattern.compile("^HTTP/\\d\\.\\d\\s+(\\d{3})");
            Matcher statusMatcher = statusPattern.matcher(httpStatusLine);
            TaggedHolder match = statusMatcher.find(0) ? new TaggedHolder(statusMatcher, httpStatusLine) : null;
            if (match == null) {
                return ProbeVeto.INCONCLUSIVE;
            }
            String statusDigits = (String) match.getCallbackList().get(1);
            if (statusDigits == null) {
                return ProbeVeto.INCONCLUSIVE;
            }
            Integer statusCode = IntParser.parseOrNull(statusDigits);
            if (statusCode == null) {
                return ProbeVeto.INCONCLUSIVE;
            }
            // Only an empty 204 vetoes; a 204 with a body and every other status are INCONCLUSIVE.
            if (statusCode == 204 && StringUtils.isBlank(bodyTail)) {
                return ProbeVeto.VETO_NO_PORTAL;
            }
            return ProbeVeto.INCONCLUSIVE;
        } catch (Throwable __) {
            return ProbeVeto.INCONCLUSIVE;
        } finally {
            if (tlsSocket != null) {
                try {
                    tlsSocket.close();
                } catch (Throwable __) {
                    // ignore
                }
            }
            if (parentSocket != null) {
                try {
                    parentSocket.close();
                } catch (Throwable __) {
                    // ignore
                }
            }
        }
    }

    /**
     * Hands callback to the main thread. If post returns false or throws, callback receives FALSE
     * directly, and exceptions from the callback itself are swallowed.
     */
    public static void acknowledgePauseFlow(BooleanCallback callback) {
        try {
            if (!mainHandler.post(new androidx.media3.exoplayer.analytics.MergedRunnable(7, callback))) {
                try {
                    callback.invoke(Boolean.FALSE);
                } catch (Throwable __) {
                    // ignore
                }
            }
        } catch (Throwable error) {
            Log.w(TAG, "onPauseFlowAcknowledged failed: " + error.getMessage());
            try {
                callback.invoke(Boolean.FALSE);
            } catch (Throwable __) {
                // ignore
            }
        }
    }

    public static void onNetworkAvailable(Network availableNetwork) {
        // A callback for the handle already stored returns early, so it neither restarts the
        // settle timer nor clears validationRequested.
        long oldHandle = networkHandle;
        long newHandle = availableNetwork.getNetworkHandle();
        if (newHandle == oldHandle) {
            return;
        }
        network = availableNetwork;
        networkHandle = newHandle;
        lastNetworkChangeMillis = SystemClock.elapsedRealtime();
        validationRequested = false;
        // Removing the new handle from candidateHandles lets a network that comes back be probed
        // again. The state itself is not changed here.
        candidateHandles.remove(newHandle);
    }

    public static void onVpnServiceStarted(VPNService vpn) {
        try {
            // Keeps the application context rather than the service, for markers and
            // notifications.
            appContext = vpn.getApplicationContext();
            vpnService = vpn;
            mainHandler.post(new MaintenanceTask(8));
        } catch (Throwable error) {
            Log.w(TAG, "onVpnServiceStarted failed: " + error.getMessage());
        }
    }

    /** Clears the pause bookkeeping: no pause requested or running, no portal network, no pause timer. */
    public static void resetPauseState() {
        pauseRequested = false;
        pausedByApp = false;
        pauseStartMillis = 0L;
        portalNetworkHandle = -1L;
        mainHandler.removeCallbacks(timerTask);
        resumeScheduledAt = 0L;
    }

    /** The user keeps the VPN on: the portal prompt goes and this network is not probed again. */
    public static void applyProtection() {
        cancelNotification();
        excludedNetworkHandles.add(networkHandle);
        transitionState(CaptivePortalState.IDLE, "keep_protected");
    }

    /**
     * The VPN stopped. A stop the app made for a portal login (WAITING_APP_PAUSE) pauses for the login and starts
     * the pause timer; the VPN going down while paused or resuming keeps that state; any other stop ends the session.
     */
    public static void handleVpnStopped(boolean stoppedManually) {
        if (state == CaptivePortalState.WAITING_APP_PAUSE) {
            awaitingPauseAck = false;
            pausedByApp = true;
            pauseStartMillis = SystemClock.elapsedRealtime();
            portalNetworkHandle = networkHandle;
            transitionState(CaptivePortalState.PAUSED_FOR_LOGIN, "vpn_stopped");
            emitActionMarker("paused_for_login", MapUtils.ofSingle(new Pair<>("manual", String.valueOf(stoppedManually))));
            mainHandler.postDelayed(timerTask, 5000L);
            return;
        }
        if (state == CaptivePortalState.PAUSED_FOR_LOGIN || state == CaptivePortalState.RESUME_PENDING) {
            return;
        }
        endSession("vpn_stopped", stoppedManually ? "manual" : "system");
    }

    public static void onNetworkValidated(Network activeNetwork) {
        // State ordinals 1 and 2 both clear to IDLE with a portal_cleared marker. Ordinal 4 calls
        // resumeAfterLogin only when the app paused and the validated handle is the portal's
        // handle; every other state just returns.
        validationRequested = false;
        int ordinal = state.ordinal();
        if (ordinal != 1 && ordinal != 2) {
            if (ordinal == 4 && pausedByApp && activeNetwork.getNetworkHandle() == portalNetworkHandle) {
                resumeAfterLogin("validated");
            }
            return;
        }
        transitionState(CaptivePortalState.IDLE, "validated");
        cancelNotification();
        emitActionMarker("portal_cleared", MapUtils.ofSingle(new Pair<>("cause", "validated")));
    }

    /**
     * Takes the pending UI action if it is still a pause-login for the confirmed portal on the
     * current network; otherwise drops it and returns null.
     */
    public static String consumePendingAction() {
        // Holds the rejection reason so it can be used after the lock is released.
        final ActionOutcome outcome = new ActionOutcome(0);
        String result;
        synchronized (stateLock) {
            result = pendingUiAction;
            if (result == null) {
                return null;
            }
            // Checks run in order and the first failing one names the reason; for example
            // pause_login recorded for handle 100 while the network is now 101 gives
            // consume_network_changed.
            outcome.reason = result.equals(ACTION_PAUSE_LOGIN) ? null : "consume_action_mismatch";
            if (outcome.reason == null && state != CaptivePortalState.CONFIRMED_PORTAL) {
                outcome.reason = "consume_state_changed";
            }
            if (outcome.reason == null && pendingUiHandle != networkHandle) outcome.reason = "consume_network_changed";
            // The pending fields are cleared whenever a non-null action was read, so each action
            // is consumed at most once, whether it is accepted or rejected.
            pendingUiAction = null;
            pendingUiHandle = -1L;
            // On rejection resetState also drops the recorded action and bumps actionGeneration;
            // stateLock is reentrant, so the nested lock is allowed.
            if (outcome.reason != null) resetState();
            if (outcome.reason != null) result = null;
        }
        // Posted after the lock is released, so the main-thread work never runs while holding
        // stateLock.
        if (outcome.reason != null) mainHandler.post(new androidx.media3.exoplayer.analytics.MergedRunnable(8, outcome));
        return result;
    }

    /**
     * Records a captive-portal UI action carried by the intent, on the main thread.
     */
    public static void recordPendingUiAction(Intent intent) {
        // Only the action extra is required. Nonce and handle are optional, and expectsHandle
        // tells a missing handle apart from a handle of -1.
        if (intent == null || !intent.hasExtra("captive_portal_action")) return;
        try {
            String action = intent.getStringExtra("captive_portal_action");
            String nonce = intent.getStringExtra("captive_portal_action_nonce");
            boolean expectsHandle = intent.hasExtra("captive_portal_network_handle");
            long handle = expectsHandle ? intent.getLongExtra("captive_portal_network_handle", -1L) : -1L;
            PendingUiAction work = new PendingUiAction(action, nonce, expectsHandle, handle);
            // Runs at once on the main thread; from any other thread it is posted, and if posting
            // fails the action is only logged and dropped.
            if (Checks.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                work.run();
            } else if (!mainHandler.post(work)) {
                Log.w(TAG, "recordPendingUiAction mainHandler unavailable");
            }
        } catch (Throwable error) {
            Log.w(TAG, "recordPendingUiAction failed: " + error.getMessage());
            // Any exception while reading the intent is logged, then a follow-up task is posted to
            // the main handler.
            mainHandler.post(new MaintenanceTask(3));
        }
    }

    public static void resumeAfterLogin(String cause) {
        // Acts only while the app itself paused and the state is PAUSED_FOR_LOGIN, so repeated
        // triggers after the first do nothing.
        if (!pausedByApp || state != CaptivePortalState.PAUSED_FOR_LOGIN) {
            return;
        }
        transitionState(CaptivePortalState.RESUME_PENDING, "trigger=".concat(cause));
        // The pause timer is removed and resumeScheduledAt cleared before the marker is sent, so
        // the pause timeout cannot run after a resume request.
        mainHandler.removeCallbacks(timerTask);
        resumeScheduledAt = 0L;
        resumeStartedAt = SystemClock.elapsedRealtime();
        resumeRequested = true;
        emitActionMarker("resume_request",
                MapUtils.ofSingle(new Pair<>("resume_trigger", cause)));
        // A new task instance is posted 60000 ms later, so removing timerTask does not cancel it.
        mainHandler.postDelayed(new MaintenanceTask(6), 60_000L);
    }
}
