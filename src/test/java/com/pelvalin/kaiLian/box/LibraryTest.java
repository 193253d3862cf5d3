/*
 * Robolectric tests that call the app's React modules as JS does and read results from
 * RecordingPromise and from the events the React context records in jsCalls. Each test instance
 * gets a VpnHost built with true, a new React context from the app's host and the Library module
 * from that context. start runs the whole VPN start: the module asks for the service, the fake
 * device starts it and reports status, then the promise settles; stopVpn stops the core after any
 * test that started it. The core's command server, the captive portal coordinator and the update
 * listener registry are static and shared between tests.
 */
package com.pelvalin.kaiLian.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.core.ActionOutcome;
import app.core.BoxServiceHandler;
import app.core.CaptivePortalCoordinator;
import app.core.CaptivePortalState;
import app.core.ConsentReceiver;
import app.core.InstallEvent;
import app.core.UpdateListenerRegistry;

import com.belvanix.vbox.box.service.ShadowVpnBuilder;
import com.belvanix.vbox.box.service.VPNService;
import com.belvanix.vbox.box.service.VpnHost;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Tasks;
import com.pelvalin.kaiLian.MainApplication;
import com.pelvalin.kaiLian.update.ReliableUpdateModule;

import io.nekohasekai.libbox.Connection;
import io.nekohasekai.libbox.ProcessInfo;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The app's React modules as JS calls them: taken from the React context the app's package list fills. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVpnBuilder.class)
public class LibraryTest {
    private final VpnHost host = new VpnHost(true);
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    /**
     * createReactContext gives this test its own context, whose jsCalls the event helpers scan.
     */
    private final ReactApplicationContext react = app.getReactNativeHost().getReactInstanceManager().createReactContext();
    private final Library library = (Library) react.getNativeModule(Library.NAME);
    /** Whether this test started the VPN: a test class run before may have left the core's statics set. */
    private boolean started;

    /** JS starts the VPN; the system then starts the service the module asked for. */
    private RecordingPromise start(VpnHost device) throws Exception {
        RecordingPromise promise = new RecordingPromise();
        // Set before the call so stopVpn still stops the core if the start or a later assertion
        // fails.
        started = true;
        // The config path is relative to the directory the tests run in.
        library.startBoxServiceAfterConsent(new String(Files.readAllBytes(Paths.get("examples/config.json"))), "Tokyo", promise);
        // The module only asks for the service; the device takes that started-service intent, runs
        // it and reports status before the promise is awaited.
        device.start(shadowOf(app).getNextStartedService());
        device.awaitStatus();
        return promise.await();
    }

    /** The first event name sent to JS whose key holds value (any, when key is null). */
    private Map<String, Object> awaitEvent(String name, String key, Object value) throws InterruptedException {
        // With key null any event of that name matches and value is not read.
        return awaitEvent(name, data -> key == null || value.equals(data.get(key)));
    }

    private Map<String, Object> awaitEvent(String name, Predicate<Map<String, Object>> match) throws InterruptedException {
        // Polls for up to ten seconds, idling the main looper on each pass so events posted there
        // reach jsCalls.
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            // The list is copied so events added meanwhile cannot disturb the scan; each call
            // holds the event name at index 1 and its data map at index 2.
            for (List<Object> call : new ArrayList<>(react.jsCalls)) {
                Map<String, Object> data = ((JavaOnlyMap) call.get(2)).toHashMap();
                // Every pass scans from the start, so an event sent before this helper was called
                // is still found, and the first match in send order wins.
                if (call.get(1).equals(name) && match.test(data)) {
                    return data;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no such " + name + " event");
    }

    @After
    public void stopVpn() throws Exception {
        // Waiting for vpn_stopped lets the next test begin with the core stopped.
        if (started && BoxServiceHandler.commandServer != null) {
            library.stopBoxService();
            host.await(VPNService.ACTION_LIFECYCLE, "vpn_stopped", 10_000);
        }
    }

    @Test
    public void startFromJsResolvesOnceTheVpnIsUp() throws Exception {
        assertEquals(Boolean.TRUE, start(host).resolved);
    }

    @Test
    public void startWithoutConsentRejectsWithDeviceClassUserInfo() throws Exception {
        // The VpnHost built with false has no consent, so the start rejects with the consent
        // device class.
        RecordingPromise promise = start(new VpnHost(false));
        assertEquals("VPN_SERVICE_START_FAILED", promise.code);
        Map<String, Object> userInfo = ((JavaOnlyMap) promise.userInfo).toHashMap();
        assertEquals("vpn_consent_required", userInfo.get("deviceClass"));
        assertEquals(true, userInfo.get("consentConfirmed"));
        assertEquals("require_consent", userInfo.get("consentDecision"));
        assertEquals("open_tun_prepare", userInfo.get("consentReasonSource"));
    }

    @Test
    public void stopFromJsSendsVpnLifecycleEvents() throws Exception {
        start(host);
        Map<String, Object> marker = awaitEvent("VPNLifecycle", "tag", "android-vpn-start");
        assertEquals("fire_marker", marker.get("event"));
        assertFalse(((JavaOnlyMap) marker.get("ctx")).toHashMap().isEmpty());
        library.stopBoxService();
        assertEquals("close", awaitEvent("VPNLifecycle", "event", "vpn_stopped").get("reason"));
        // After the stop the core's command server is cleared.
        assertNull(BoxServiceHandler.commandServer);
    }

    /**
     * The core's connections reach the traffic diagnostics: a YouTube googlevideo connection's first totals seed
     * it, its next ones count as proxied traffic in the status split and as user-app bytes in the snapshots.
     */
    @Test
    public void statusLogAndConnectionEventsWhileTheVpnRuns() throws Exception {
        start(host);
        library.startStatusUpdates();
        Connection video = new Connection("c1", "rr1.googlevideo.com", "142.250.1.10:443", "proxy", "vless", "final",
                new ProcessInfo(10123, "u0_a123", "com.google.android.youtube"));
        BoxServiceHandler.commandServer.connections.add(video);
        // Totals are set only once the connection is tracked, so 1500 and 700000 are counted as
        // traffic rather than seeding it.
        VpnHost.awaitTracked(video.getID());
        video.uplinkTotal = 1500;
        video.downlinkTotal = 700_000;
        // The value must be 700000L, a Long, since an Integer would not equal the boxed field.
        Map<String, Object> status = awaitEvent("status", "proxiedDownlinkTotal", 700_000L);
        assertEquals(1500L, status.get("proxiedUplinkTotal"));
        assertTrue((Integer) status.get("goroutines") > 0);
        Map<String, Object> log = awaitEvent("console.log",
                data -> ((String) data.get("message")).startsWith("[singbox] INFO service started, tun fd"));
        assertEquals("info", log.get("level"));
        // One burst of googlevideo bytes, then none: stalled.
        assertTrue(awaitMarker("reason=stalled").contains("userAppBytes=700000"));
        assertTrue(awaitMarker("userAppLargeFlows=1").contains("winner=user_app"));
    }

    /** A FireMarker line the app has logged that contains part. */
    private static String awaitMarker(String part) throws InterruptedException {
        for (long deadline = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < deadline; Thread.sleep(10)) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FireMarker.native")) {
                if (item.msg.contains(part)) {
                    return item.msg;
                }
            }
        }
        throw new AssertionError("no marker with " + part);
    }

    /** JS asks for the resume repair: the running core re-tests its proxy group; with no VPN the channel is missing. */
    @Test
    public void resumeRepairRunsTheUrltestOfTheProxyGroup() throws Exception {
        // With no VPN running the repair rejects with the unavailable code.
        RecordingPromise unavailable = new RecordingPromise();
        library.resumeRepair(unavailable);
        assertEquals("RESUME_REPAIR_L0_UNAVAILABLE", unavailable.await().code);
        start(host);
        RecordingPromise repaired = new RecordingPromise();
        library.resumeRepair(repaired);
        assertEquals(Boolean.TRUE, repaired.await().resolved);
    }

    /** JS takes the portal prompt's pause action, dropped once the network changed, and is let pause the VPN. */
    @Test
    public void portalPauseActionHoldsOnlyOnItsNetwork() throws Exception {
        // Both rounds reset the pending action and its handle 100, so the second round gets null
        // because its network handle is 101, not because the first round consumed the action.
        CaptivePortalCoordinator.state = CaptivePortalState.CONFIRMED_PORTAL;
        RecordingPromise[] actions = {new RecordingPromise(), new RecordingPromise()};
        for (int network = 0; network < 2; network++) {
            CaptivePortalCoordinator.networkHandle = 100 + network;
            CaptivePortalCoordinator.pendingUiAction = "pause_login";
            CaptivePortalCoordinator.pendingUiHandle = 100;
            library.consumePendingAction(actions[network]);
        }
        assertEquals("pause_login", actions[0].await().resolved);
        assertEquals("resolved null", actions[1].await().toString());
        RecordingPromise pause = new RecordingPromise();
        library.onPauseFlowAcknowledged(pause);
        assertEquals(Boolean.TRUE, pause.await().resolved);
        // The coordinator state is static, so it is set back to IDLE for later tests.
        CaptivePortalCoordinator.state = CaptivePortalState.IDLE;
    }

    @Test
    public void tcpPingGoesOverTheUnderlayNetwork() throws Exception {
        ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        RecordingPromise open = new RecordingPromise();
        library.tcpPing("127.0.0.1", server.getLocalPort(), 2000, open);
        // The listening socket takes the connect, so the ping resolves with a Double.
        assertTrue(open.await().resolved instanceof Double);
        server.close();
        RecordingPromise closed = new RecordingPromise();
        // After close nothing listens on that port, so the ping is refused.
        library.tcpPing("127.0.0.1", server.getLocalPort(), 2000, closed);
        assertEquals("TCP_PING_REFUSED", closed.await().code);
        RecordingPromise bad = new RecordingPromise();
        // 70000 is above the highest TCP port, 65535, so the argument is rejected.
        library.tcpPing("127.0.0.1", 70000, 2000, bad);
        assertEquals("TCP_PING_BAD_ARGUMENT", bad.await().code);
    }

    /**
     * JS builds a profile: the builder's lines reach JS and its failure rejects. With the string table blanked, every
     * request takes the worker path, where no host passes the blanked public-host check, so none resolves here.
     */
    @Test
    public void buildProfileRejectsWithTheBuildersReasonAndLogsToJs() throws Exception {
        RecordingPromise promise = new RecordingPromise();
        library.buildProfile(new JSONObject().put("srs", "/data/rules").put("lineIP", "localhost").put("port", 8443)
                .toString(), promise);
        // Code and message are joined to check both in one assert.
        assertEquals("BUILD_PROFILE_FAILED empty vless worker profile", promise.code + " " + promise.message);
        awaitEvent("console.log", data -> ((String) data.get("message")).startsWith("[NativeParity] applied"));
    }

    @Test
    public void playIntegrityRequestsFailWithoutPlayStore() throws Exception {
        RecordingPromise unprepared = new RecordingPromise();
        library.requestIntegrityToken("hash", unprepared);
        assertEquals("no integrity token provider: prepare first", unprepared.await().message);
        RecordingPromise prepare = new RecordingPromise();
        // TestMainApplication declares the Play integrity service unbindable, so prepare fails and
        // the message carries the project number and status code -2.
        library.prepareIntegrityToken(42, prepare);
        assertEquals("INTEGRITY_PREPARE_FAILED", prepare.await().code);
        assertTrue(prepare.message, prepare.message.startsWith("prepare failed for cloud project 42: -2: "));
        // No prepare succeeds here: the test hands the module a provider whose request fails as the library's does.
        library.integrityTokenProvider = request -> Tasks.forException(new ApiException(new Status(-2)));
        RecordingPromise token = new RecordingPromise();
        library.requestIntegrityToken("hash", token);
        assertEquals("INTEGRITY_TOKEN_REQUEST_FAILED", token.await().code);
        assertTrue(token.message, token.message.startsWith("-2: "));
    }

    @Test
    public void reliableUpdateCountsListenersAndRejectsAsDisabled() throws Exception {
        ReliableUpdateModule update = (ReliableUpdateModule) react.getNativeModule(ReliableUpdateModule.NAME);
        List<RecordingPromise> calls = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            calls.add(new RecordingPromise());
        }
        // Every update call rejects with FEATURE_DISABLED, whatever its arguments.
        update.startUpdateDownload("manifest", calls.get(0));
        update.installVerifiedUpdate(calls.get(1));
        update.applyRootRotation("root", calls.get(2));
        update.cancelUpdate(calls.get(3));
        update.getCurrentState(calls.get(4));
        for (RecordingPromise call : calls) {
            assertEquals("FEATURE_DISABLED", call.code);
        }
        // Removing more listeners than were added leaves none (not minus one), so no state event is sent.
        update.addListener(ReliableUpdateModule.EVENT);
        update.addListener(ReliableUpdateModule.EVENT);
        update.addListener("other");
        update.removeListeners(3);
        // Each registered listener is invoked directly with a failed install event.
        for (Function1<InstallEvent, kotlin.Unit> listener : UpdateListenerRegistry.INSTANCE.getListeners()) {
            listener.invoke(new InstallEvent.Failed("INSTALLER_ERROR"));
        }
        assertTrue(react.jsCalls.isEmpty());
        // One added listener makes the count positive, so the failed event now reaches JS with its
        // error code.
        update.addListener(ReliableUpdateModule.EVENT);
        for (Function1<InstallEvent, kotlin.Unit> listener : UpdateListenerRegistry.INSTANCE.getListeners()) {
            listener.invoke(new InstallEvent.Failed("INSTALLER_ERROR"));
        }
        assertEquals("INSTALLER_ERROR", awaitEvent(ReliableUpdateModule.EVENT, "state", "failed").get("errorCode"));
    }

    @Test
    public void classifyBroadcastErrorPrefersTheBroadcastReason() {
        // A non-blank broadcast reason is returned as is; a blank one falls back to classifying
        // the error text.
        assertEquals("custom_reason", library.classifyBroadcastError("dial tcp: refused", "custom_reason"));
        assertEquals("sing_box_dial_error", library.classifyBroadcastError("dial tcp: refused", " "));
        assertEquals("vpn_consent_required", library.classifyBroadcastError("android: missing vpn permission", null));
    }

    /** The consent in the user info: the broadcast's own answer, else true for a consent failure, else unknown. */
    @Test
    public void statusBroadcastFinishesTheStartOnceWithConsentTriState() {
        Intent explicit = new Intent(VPNService.ACTION_STATUS).putExtra("error", "denied")
                .putExtra("errorReason", "vpn_consent_required").putExtra("consentConfirmed", false);
        Map<String, Object> userInfo = ((JavaOnlyMap) receive(explicit).userInfo).toHashMap();
        assertEquals(false, userInfo.get("consentConfirmed"));
        // With no consent extra, a permission error sets consent to true and names the string
        // fallback as its source.
        userInfo = ((JavaOnlyMap) receive(new Intent().putExtra("error", "android: missing vpn permission")).userInfo).toHashMap();
        assertEquals(true, userInfo.get("consentConfirmed"));
        assertEquals("broadcast_string_fallback", userInfo.get("consentReasonSource"));
        // A non-consent error leaves both consent keys out.
        userInfo = ((JavaOnlyMap) receive(new Intent().putExtra("error", "dial tcp: refused")).userInfo).toHashMap();
        assertEquals("sing_box_dial_error", userInfo.get("deviceClass"));
        assertFalse(userInfo.containsKey("consentConfirmed"));
        assertFalse(userInfo.containsKey("consentReasonSource"));
        assertEquals("Received null intent", receive(null).message);

        // The first broadcast finishes the start; a later one changes nothing.
        RecordingPromise promise = new RecordingPromise();
        // One receiver gets a success and then an error; only the first settles the promise.
        ConsentReceiver receiver = new ConsentReceiver(promise, library, new AtomicBoolean(), new ActionOutcome(0),
                new ActionOutcome(0), new Handler(Looper.getMainLooper()), react);
        receiver.onReceive(app, new Intent().putExtra("result", true));
        receiver.onReceive(app, new Intent().putExtra("error", "late failure"));
        assertEquals(Boolean.TRUE, promise.resolved);
        assertNull(promise.code);
    }

    /**
     * A new receiver and promise per intent keeps each call's result apart.
     */
    private RecordingPromise receive(Intent intent) {
        RecordingPromise promise = new RecordingPromise();
        new ConsentReceiver(promise, library, new AtomicBoolean(), new ActionOutcome(0), new ActionOutcome(0),
                new Handler(Looper.getMainLooper()), react).onReceive(app, intent);
        return promise;
    }
}
