package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Network;
import android.os.Looper;

import com.belvanix.vbox.box.service.LocalPortal;
import com.belvanix.vbox.box.service.ShadowVpnBuilder;
import com.belvanix.vbox.box.service.VPNService;
import com.belvanix.vbox.box.service.VpnHost;
import com.pelvalin.kaiLian.MainActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetwork;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowVpnBuilder.class, LocalPortal.Lookup.class})
public class CaptivePortalCoordinatorTest {
    private final VpnHost host = new VpnHost(true);

    /** A fresh app process: the coordinator's static state as at start. */
    @Before
    public void freshProcess() {
        CaptivePortalCoordinator.resetPauseState();
        CaptivePortalCoordinator.state = CaptivePortalState.IDLE;
        CaptivePortalCoordinator.networkHandle = -1L;
        CaptivePortalCoordinator.networkCallbackRegistered = false;
        CaptivePortalCoordinator.receiverRegistered = false;
        CaptivePortalCoordinator.excludedNetworkHandles.clear();
    }

    private ServiceController<VPNService> startVpn() throws Exception {
        ServiceController<VPNService> vpn = host.start(VpnHost.startIntent(
                new String(Files.readAllBytes(Paths.get("examples/config.json"))), "Tokyo"));
        assertTrue(host.awaitStatus().getBooleanExtra(VPNService.EXTRA_RESULT, false));
        while (BoxServiceHandler.startTracker != null) {
            idle(0);
            Thread.sleep(10);
        }
        return vpn;
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static Notification portalNotification() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService("notification"))
                .getNotification(20260722);
    }

    @Test
    public void portalOnWifiIsDetectedAndNotified() throws Exception {
        try (LocalPortal portal = new LocalPortal("redirect")) {
            startVpn();
            Network wifi = portal.join(100);
            idle(9);
            Intent aggregate = host.awaitMarker("probe_aggregate");
            assertEquals("portal", aggregate.getStringExtra("ctx_verdict"));
            assertEquals("google|microsoft|os", aggregate.getStringExtra("ctx_portal_families"));
            assertEquals("inconclusive", aggregate.getStringExtra("ctx_https_control"));
            assertEquals("302", host.awaitMarker("portal_confirmed").getStringExtra("ctx_http_code"));
            host.awaitMarker("notification_shown");
            assertEquals("3 HTTP probes and the HTTPS control", 4, shadowOf(wifi).boundSocketCount());
            Notification notification = portalNotification();
            assertEquals("偵測到此 WiFi 需要登入", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            notification.actions[1].actionIntent.send();
            host.awaitMarker("keep_protected");
            assertEquals(CaptivePortalState.IDLE, CaptivePortalCoordinator.state);
            assertNull(portalNotification());
        }
    }

    @Test
    public void pauseForLoginThenResumeAfterLogin() throws Exception {
        try (LocalPortal portal = new LocalPortal("login")) {
            ServiceController<VPNService> vpn = startVpn();
            portal.join(101);
            idle(9);
            host.awaitMarker("notification_shown");
            portalNotification().actions[0].actionIntent.send();
            Robolectric.buildActivity(MainActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
            host.awaitMarker("pause_request_recorded");
            // The app takes the action, is let pause, and stops the VPN.
            assertEquals("pause_login", CaptivePortalCoordinator.consumePendingAction());
            Boolean[] accepted = new Boolean[1];
            CaptivePortalCoordinator.acknowledgePauseFlow(value -> accepted[0] = value);
            idle(0);
            assertTrue(accepted[0]);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("io.nekohasekai.sfa.SERVICE_CLOSE")
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
            host.await(VPNService.ACTION_LIFECYCLE, "vpn_stopped", 10_000);
            host.awaitStatus();
            vpn.destroy();
            host.awaitMarker("paused_for_login");
            // The user logs in: the pause timer's probes see the network open twice and ask for the resume.
            portal.mode = "open";
            idle(5);
            assertEquals("no_portal", host.awaitMarker("probe_aggregate").getStringExtra("ctx_verdict"));
            idle(5);
            assertEquals("stable_204", host.awaitMarker("resume_request").getStringExtra("ctx_resume_trigger"));
            assertEquals(CaptivePortalState.RESUME_PENDING, CaptivePortalCoordinator.state);
            idle(65);
            assertEquals("retry", host.awaitMarker("resume_request").getStringExtra("ctx_resume_trigger"));
            startVpn();
            idle(0);
            assertEquals(CaptivePortalState.IDLE, CaptivePortalCoordinator.state);
        }
    }

    @Test
    public void openNetworkIsCleanAndFailedProbesAreUnknown() throws Exception {
        startVpn();
        LocalPortal server = new LocalPortal("open");
        server.join(102);
        idle(9);
        Intent clean = host.awaitMarker("probe_aggregate");
        assertEquals("no_portal", clean.getStringExtra("ctx_verdict"));
        assertEquals("google|microsoft", clean.getStringExtra("ctx_success_families"));
        server.close();
        server.join(103);
        idle(9);
        assertEquals("unknown", host.awaitMarker("probe_aggregate").getStringExtra("ctx_verdict"));
        Intent signal = host.broadcasts().stream().filter(i -> "android-captive-portal-signal".equals(i.getStringExtra("tag")))
                .reduce((first, last) -> last).get();
        assertEquals("connect_refused", signal.getStringExtra("ctx_detail"));
        assertEquals(CaptivePortalState.IDLE, CaptivePortalCoordinator.state);
        assertNull(portalNotification());
    }
}
