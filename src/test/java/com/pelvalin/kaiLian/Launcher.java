package com.pelvalin.kaiLian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import app.core.BoxServiceHandler;
import app.core.CaptivePortalCoordinator;

import com.belvanix.vbox.box.service.LocalPortal;
import com.belvanix.vbox.box.service.ShadowVpnBuilder;
import com.belvanix.vbox.box.service.VPNService;
import com.belvanix.vbox.box.service.VpnHost;
import com.facebook.react.bridge.ReactApplicationContext;
import com.pelvalin.kaiLian.box.Library;
import com.pelvalin.kaiLian.box.RecordingPromise;

import io.nekohasekai.libbox.Connection;
import io.nekohasekai.libbox.ProcessInfo;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part of the app's start: Robolectric stands in for the device. It creates MainApplication, launches
 * MainActivity and prints what the app did. Given a config file (-Dconfig=path), it then sends VPNService the
 * intent the app sends, prints the status broadcast, the notification and the lifecycle broadcasts, and stops
 * the VPN again; with -Dvia=module it does so through the app's Library module as JS would, printing the start's
 * promise and the events sent to JS (with -Dconsent=ask the user has not consented yet: JS asks for it first and the
 * user accepts the dialog). With -Dportal=redirect|login|open a Wi-Fi network on this host (LocalPortal)
 * joins while the VPN runs: a portal is detected and notified, the user pauses the VPN for the login and it resumes
 * after it; an open network is classified clean. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowVpnBuilder.class, LocalPortal.Lookup.class})
public class Launcher {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("start failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();
        System.out.println("MainApplication created: " + application.getPackageName());
        System.out.println("Rs.init: K-Shield state " + Rs.INSTANCE.getProbeState() + ", pinning installed "
                + Rs.INSTANCE.getConfigured().get() + ", periodic thread started " + Rs.INSTANCE.getPeriodicStarted().get());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        System.out.println("MainActivity launched: window shown=" + activity.getWindow().getDecorView().isShown());
        String configPath = System.getProperty("config", "");
        if (!configPath.isEmpty()) {
            String config = new String(Files.readAllBytes(Paths.get(configPath)));
            if ("module".equals(System.getProperty("via", ""))) {
                startVpnThroughModule(application, config, System.getProperty("node", "Tokyo"));
            } else {
                startVpn(config, System.getProperty("node", "Tokyo"), main);
            }
        }
    }

    /**
     * As JS does: the registered Library module starts the VPN, streams its status and logs while a video's traffic
     * goes through the core (its traffic diagnostics are printed), repairs the proxy choice, and stops it.
     */
    private static void startVpnThroughModule(MainApplication application, String config, String nodeName) throws Exception {
        ReactApplicationContext react = application.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        react.jsCallListener = call -> System.out.println("JS event " + call.get(1) + ": " + call.get(2));
        Library library = (Library) react.getNativeModule(Library.NAME);
        // Play Integrity: no Play Store runs here, so the library rejects the prepare.
        RecordingPromise integrity = new RecordingPromise();
        System.out.println("JS: Library.prepareIntegrityToken(123456789012)");
        library.prepareIntegrityToken(123456789012d, integrity);
        System.out.println("JS: promise " + integrity.await());
        boolean ask = "ask".equals(System.getProperty("consent", ""));
        VpnHost host = new VpnHost(!ask);
        if (ask) {
            System.out.println("JS: Library.requestVpnPermission()");
            RecordingPromise consent = new RecordingPromise();
            library.requestVpnPermission(consent);
            Intent dialog = VpnHost.answerConsentDialog(react.getCurrentActivity(), true);
            System.out.println("consent dialog: " + dialog + ", the user accepts");
            System.out.println("JS: promise " + consent.await());
        }
        RecordingPromise promise = new RecordingPromise();
        System.out.println("JS: Library.startBoxServiceAfterConsent(config " + config.length() + " bytes, " + nodeName + ")");
        library.startBoxServiceAfterConsent(config, nodeName, promise);
        host.start(shadowOf(application).getNextStartedService());
        System.out.println("status broadcast: " + extras(host.awaitStatus()));
        System.out.println("JS: promise " + promise.await());
        if (promise.code == null) {
            System.out.println("JS: Library.startStatusUpdates()");
            library.startStatusUpdates();
            // No proxy runs here: the core is handed a YouTube video's connection, whose totals grow each second.
            Connection video = new Connection("1", "rr1.googlevideo.com", "142.250.1.10:443", "proxy", "vless", "final",
                    new ProcessInfo(10123, "u0_a123", "com.google.android.youtube"));
            BoxServiceHandler.commandServer.connections.add(video);
            VpnHost.awaitTracked(video.getID());
            for (int second = 0; second < 4; second++) {
                Thread.sleep(1000);
                video.uplinkTotal += 20_000;
                video.downlinkTotal += 800_000;
            }
            List<ShadowLog.LogItem> markers = ShadowLog.getLogsForTag("FireMarker.native");
            for (ShadowLog.LogItem marker : markers.subList(Math.max(0, markers.size() - 6), markers.size())) {
                System.out.println("traffic diagnostics: " + marker.msg);
            }
            System.out.println("JS: Library.resumeRepair()");
            RecordingPromise repair = new RecordingPromise();
            library.resumeRepair(repair);
            System.out.println("JS: promise " + repair.await());
            System.out.println("JS: Library.stopBoxService()");
            library.stopBoxService();
            host.await(VPNService.ACTION_LIFECYCLE, "vpn_stopped", 10_000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        callProfileProbeAndIntegrity(react, library);
    }

    /**
     * As JS does: builds a profile for a loopback node and for one without lineIP (both reject: the blanked string
     * table sends every request down the worker path, whose host check passes none), runs the Cronet probe (no
     * engine here) and the integrity checks, which keep refusing; the risk snapshot is printed from its FireMarker line.
     */
    private static void callProfileProbeAndIntegrity(ReactApplicationContext react, Library library) throws Exception {
        JSONObject node = new JSONObject().put("srs", "/data/rules").put("lineIP", "localhost").put("port", 8443);
        for (JSONObject request : new JSONObject[] {node, new JSONObject(node.toString()).put("lineIP", null)}) {
            System.out.println("JS: Library.buildProfile(" + request + ")");
            RecordingPromise profile = new RecordingPromise();
            library.buildProfile(request.toString(), profile);
            System.out.println("JS: promise " + profile.await());
        }
        System.out.println("JS: Library.runProbeStub()");
        library.runProbeStub();
        for (long end = System.currentTimeMillis() + 40_000; System.currentTimeMillis() < end && new ArrayList<>(react.jsCalls)
                .stream().filter(call -> call.get(2).toString().contains("cronet-probe-outcome")).count() < 3; ) {
            Thread.sleep(10);
        }
        System.out.println("JS: Library.resetLatches(\"manual\"), verifyIntegrity(), reportRiskSnapshot()");
        library.resetLatches("manual");
        library.verifyIntegrity();
        library.reportRiskSnapshot();
        for (ShadowLog.LogItem marker : ShadowLog.getLogsForTag("FireMarker.native")) {
            if (marker.msg.contains("rs-risk-vector-snapshot")) {
                System.out.println("risk snapshot: " + marker.msg);
            }
        }
    }

    private static void startVpn(String config, String nodeName, ActivityController<MainActivity> main) throws Exception {
        VpnHost host = new VpnHost(true);
        System.out.println("VPN start: node " + nodeName + ", config " + config.length() + " bytes");
        ServiceController<VPNService> controller = host.start(VpnHost.startIntent(config, nodeName));
        Intent status = host.awaitStatus();
        System.out.println("status broadcast: " + extras(status));
        printNotifications();
        if (status.getBooleanExtra(VPNService.EXTRA_RESULT, false)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            host.await(VPNService.ACTION_LIFECYCLE, "vpn_service_alive", 1_000);
            String portal = System.getProperty("portal", "");
            if (!portal.isEmpty()) {
                controller = joinWifi(host, portal, controller, main, VpnHost.startIntent(config, nodeName));
            }
            stopVpn(host);
        }
        controller.destroy();
        for (Intent broadcast : host.broadcasts()) {
            if (VPNService.ACTION_LIFECYCLE.equals(broadcast.getAction())) {
                System.out.println("lifecycle broadcast: " + extras(broadcast));
            }
        }
    }

    private static void stopVpn(VpnHost host) throws Exception {
        System.out.println("VPN stop: SERVICE_CLOSE broadcast");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("io.nekohasekai.sfa.SERVICE_CLOSE")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        host.await(VPNService.ACTION_LIFECYCLE, "vpn_stopped", 10_000);
        System.out.println("status broadcast: " + extras(host.awaitStatus()));
    }

    private static Notification printNotifications() {
        Notification last = null;
        NotificationManager notifications =
                (NotificationManager) RuntimeEnvironment.getApplication().getSystemService("notification");
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            last = notification;
        }
        return last;
    }

    /** The Wi-Fi under the running VPN is a local portal or open network; the app's JS side goes through Library. */
    private static ServiceController<VPNService> joinWifi(VpnHost host, String mode, ServiceController<VPNService> vpn,
            ActivityController<MainActivity> main, Intent start) throws Exception {
        try (LocalPortal wifi = new LocalPortal(mode)) {
            System.out.println("Wi-Fi joins: " + mode + " (a local server on this host)");
            wifi.join(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
            System.out.println("probe verdict: " + host.awaitProbeAggregate().getStringExtra("ctx_verdict")
                    + ", captive portal state: " + CaptivePortalCoordinator.state);
            if (mode.equals("open")) {
                return vpn;
            }
            host.awaitMarker("notification_shown");
            Notification portal = printNotifications();
            System.out.println("user taps: " + portal.actions[0].title);
            portal.actions[0].actionIntent.send();
            main.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            Library library = (Library) ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
                    .getReactInstanceManager().getCurrentReactContext().getNativeModule(Library.NAME);
            System.out.println("JS: Library.consumePendingAction()");
            RecordingPromise action = new RecordingPromise();
            library.consumePendingAction(action);
            System.out.println("JS: promise " + action.await());
            System.out.println("JS: Library.onPauseFlowAcknowledged()");
            RecordingPromise pause = new RecordingPromise();
            library.onPauseFlowAcknowledged(pause);
            System.out.println("JS: promise " + pause.await());
            stopVpn(host);
            vpn.destroy();
            host.awaitMarker("paused_for_login");
            System.out.println("user logs in on the portal; the network answers 204 now");
            wifi.mode = "open";
            for (int probes = 0; probes < 2; probes++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                host.awaitProbeAggregate();
            }
            System.out.println("resume requested: " + host.awaitMarker("resume_request").getStringExtra("ctx_resume_trigger"));
            vpn = host.start(start);
            System.out.println("status broadcast: " + extras(host.awaitStatus()));
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("captive portal state: " + CaptivePortalCoordinator.state);
        }
        return vpn;
    }

    private static String extras(Intent intent) {
        StringBuilder text = new StringBuilder();
        Bundle extras = intent.getExtras();
        for (String key : extras.keySet()) {
            text.append(text.length() == 0 ? "" : ", ").append(key).append('=').append(extras.get(key));
        }
        return text.toString();
    }
}
