/*
 * Drives CaptivePortalCoordinator end to end and through its static helpers. The end-to-end tests
 * start the VPN service with a sample config and join a LocalPortal network that answers as a
 * redirect, login, open or closed server. They then advance the main looper so the probes run, and
 * read the broadcasts the host collects: probe aggregates, markers and signals. The unit tests set
 * the coordinator's static fields directly and call its helpers. All this state is static and
 * lives on across tests in one process, so freshProcess clears it before each test.
 */
package app.core;

import static app.core.CaptivePortalCoordinator.*;
import static app.core.CaptivePortalState.*;
import static app.core.ProbeVerdict.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    /** The coordinator's static state as a new app process has it. */
    @Before
    public void freshProcess() {
        resetPauseState();
        state = IDLE;
        networkCallbackRegistered = false;
        receiverRegistered = false;
    }

    private ServiceController<VPNService> startVpn() throws Exception {
        // Reads the sample config from the working directory and asserts the service reports a
        // successful start before returning its controller.
        ServiceController<VPNService> vpn = host.start(VpnHost.startIntent(
                new String(Files.readAllBytes(Paths.get("examples/config.json"))), "Tokyo"));
        assertTrue(host.awaitStatus().getBooleanExtra(VPNService.EXTRA_RESULT, false));
        return vpn;
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static Notification portalNotification() {
        // Fetches the notification posted under this id from the shadow manager, or null when none
        // is posted.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService("notification"))
                .getNotification(20260722);
    }

    @Test
    public void portalOnWifiIsDetectedAndNotified() throws Exception {
        try (LocalPortal portal = new LocalPortal("redirect")) {
            startVpn();
            Network wifi = portal.join(100);
            // Advances nine seconds so the scheduled probing runs before the aggregate is awaited.
            idle(9);
            Intent aggregate = host.awaitProbeAggregate();
            assertEquals("portal", aggregate.getStringExtra("ctx_verdict"));
            // Families are joined with |. All three report a portal, while the HTTPS control stays
            // inconclusive and so does not overrule them.
            assertEquals("google|microsoft|os", aggregate.getStringExtra("ctx_portal_families"));
            assertEquals("inconclusive", aggregate.getStringExtra("ctx_https_control"));
            assertEquals("302", host.awaitMarker("portal_confirmed").getStringExtra("ctx_http_code"));
            host.awaitMarker("notification_shown");
            assertEquals("3 HTTP probes and the HTTPS control", 4, shadowOf(wifi).boundSocketCount());
            Notification notification = portalNotification();
            assertEquals("偵測到此 WiFi 需要登入", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            // Action 1 keeps protection: the coordinator returns to IDLE and removes the
            // notification.
            notification.actions[1].actionIntent.send();
            host.awaitMarker("keep_protected");
            assertEquals(IDLE, state);
            assertNull(portalNotification());
        }
    }

    @Test
    public void pauseForLoginThenResumeAfterLogin() throws Exception {
        try (LocalPortal portal = new LocalPortal("login")) {
            ServiceController<VPNService> vpn = startVpn();
            portal.join(101);
            idle(9);
            host.awaitProbeAggregate();
            host.awaitMarker("notification_shown");
            // Action 0 starts an activity. Building MainActivity from the next started intent lets
            // the app record the pause request.
            portalNotification().actions[0].actionIntent.send();
            Robolectric.buildActivity(MainActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
            host.awaitMarker("pause_request_recorded");
            // The app takes the action, is let pause, and stops the VPN.
            assertEquals("pause_login", consumePendingAction());
            Boolean[] accepted = new Boolean[1];
            acknowledgePauseFlow(value -> accepted[0] = value);
            idle(0);
            assertTrue(accepted[0]);
            // Sends the service-close broadcast, limited to this app's package, which the test
            // expects to stop the VPN. It then waits up to 10 s for vpn_stopped and destroys the
            // service before paused_for_login is expected.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("io.nekohasekai.sfa.SERVICE_CLOSE")
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
            host.await(VPNService.ACTION_LIFECYCLE, "vpn_stopped", 10_000);
            host.awaitStatus();
            vpn.destroy();
            host.awaitMarker("paused_for_login");
            // The user logs in: the pause timer's probes see the network open twice and ask for the resume.
            portal.mode = "open";
            idle(5);
            assertEquals("no_portal", host.awaitProbeAggregate().getStringExtra("ctx_verdict"));
            idle(5);
            host.awaitProbeAggregate();
            assertEquals("stable_204", host.awaitMarker("resume_request").getStringExtra("ctx_resume_trigger"));
            assertEquals(RESUME_PENDING, state);
            // With no VPN restart, the request is sent again after 65 s, marked retry. Starting
            // the VPN then returns the coordinator to IDLE.
            idle(65);
            assertEquals("retry", host.awaitMarker("resume_request").getStringExtra("ctx_resume_trigger"));
            startVpn();
            idle(0);
            assertEquals(IDLE, state);
        }
    }

    @Test
    public void openNetworkIsCleanAndFailedProbesAreUnknown() throws Exception {
        startVpn();
        LocalPortal server = new LocalPortal("open");
        server.join(102);
        idle(9);
        Intent clean = host.awaitProbeAggregate();
        assertEquals("no_portal", clean.getStringExtra("ctx_verdict"));
        assertEquals("google|microsoft", clean.getStringExtra("ctx_success_families"));
        // Closing the server makes the next network's probes fail to connect. That yields unknown,
        // with no portal state and no notification.
        server.close();
        server.join(103);
        idle(9);
        assertEquals("unknown", host.awaitProbeAggregate().getStringExtra("ctx_verdict"));
        // Keeps the last signal broadcast, which carries the refused-connection detail.
        Intent signal = host.broadcasts().stream().filter(i -> "android-captive-portal-signal".equals(i.getStringExtra("tag")))
                .reduce((first, last) -> last).get();
        assertEquals("connect_refused", signal.getStringExtra("ctx_detail"));
        assertEquals(IDLE, state);
        assertNull(portalNotification());
    }

    private static ProbeDetail said(ProbeVerdict verdict, String provider) {
        // Only verdict and provider vary; the host is the provider name plus ".test".
        return new ProbeDetail(verdict, -1, null, false, "", provider + ".test", provider);
    }

    @Test
    public void portalVerdictNeedsAProviderBeyondGoogleAndTheVetoOverrulesIt() {
        ProbeDetail googlePortal = said(PORTAL, "google");
        ProbeDetail microsoftPortal = said(PORTAL, "microsoft");
        // Google and microsoft both saying portal give PORTAL, but google alone stays UNKNOWN even
        // with the second argument true. Microsoft plus that flag gives PORTAL with families
        // microsoft and os. A google NO_PORTAL against a microsoft portal is UNKNOWN, and google
        // NO_PORTAL with an unknown other provider is NO_PORTAL.
        assertEquals(PORTAL, summarizeProbes(Arrays.asList(googlePortal, microsoftPortal), false).verdict);
        assertEquals(UNKNOWN, summarizeProbes(Arrays.asList(googlePortal), true).verdict);
        ProbeSummary osBacked = summarizeProbes(Arrays.asList(said(UNKNOWN, "google"), microsoftPortal), true);
        assertEquals(PORTAL, osBacked.verdict);
        assertEquals(Arrays.asList("microsoft", "os"), osBacked.portalFamilies);
        assertEquals(UNKNOWN, summarizeProbes(Arrays.asList(said(NO_PORTAL, "google"), microsoftPortal), false).verdict);
        assertEquals(NO_PORTAL, summarizeProbes(Arrays.asList(said(NO_PORTAL, "google"), said(UNKNOWN, "x")), false).verdict);
        // A same-host redirect is no portal sign.
        assertEquals(UNKNOWN, parseProbeResponse("HTTP/1.1 302 Found\r\nLocation: /login\r\n\r\n", probeEndpoints.get(0)).verdict);
        // A verified HTTPS 204 overrules the probes' portal verdict: the candidate is idle again, nothing shows.
        Network wifi = ShadowNetwork.newInstance(104);
        networkHandle = wifi.getNetworkHandle();
        state = CANDIDATE;
        new PortalProbeTask(wifi, "candidate", Arrays.asList(googlePortal, microsoftPortal), ProbeVeto.VETO_NO_PORTAL, false).run();
        assertEquals(IDLE, state);
        assertNull(portalNotification());
    }

    @Test
    public void pauseStatesMoveOnlyAsThePauseFlowAllows() {
        Network wifi = ShadowNetwork.newInstance(105);
        networkHandle = wifi.getNetworkHandle();
        Boolean[] accepted = new Boolean[1];
        acknowledgePauseFlow(value -> accepted[0] = value);
        // The answer is delivered through the main looper, so it is read only after idle(0).
        idle(0);
        assertFalse("no confirmed portal to pause for", accepted[0]);
        // A pause the app accepts but does not carry out within 10 s goes back to the portal prompt.
        VPNService.running = true;
        state = CONFIRMED_PORTAL;
        acknowledgePauseFlow(value -> accepted[0] = value);
        idle(0);
        assertEquals(WAITING_APP_PAUSE, state);
        idle(10);
        assertEquals(CONFIRMED_PORTAL, state);
        // The VPN stopping for the pause pauses for login, and the OS validating that network resumes.
        state = WAITING_APP_PAUSE;
        handleVpnStopped(true);
        assertEquals(PAUSED_FOR_LOGIN, state);
        onNetworkValidated(wifi);
        assertEquals(RESUME_PENDING, state);
        // Any other stop ends the session.
        state = CONFIRMED_PORTAL;
        handleVpnStopped(false);
        assertEquals(IDLE, state);
    }
}
