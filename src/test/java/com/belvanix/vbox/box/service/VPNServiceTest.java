/*
 * Tests VPNService under Robolectric, with VpnHost standing in for the device: VPN consent, a
 * default network on the loopback interface, the system CA store and the broadcasts sent so far.
 * Most tests start the service with examples/config.json through startVpn. They then check the
 * static state in BoxServiceHandler (status, tunFd, commandServer, generation), the foreground
 * notification, and the status and lifecycle broadcasts. Because that state is static and VPN
 * consent is set through a static shadow, each test relies on the state left by the stop or start
 * it drives itself. ShadowVpnBuilder replaces the platform's VPN builder for every test here.
 */
package com.belvanix.vbox.box.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import app.core.BoxServiceHandler;
import app.core.ServiceStatus;

import io.nekohasekai.libbox.InterfaceUpdateListener;
import io.nekohasekai.libbox.NetworkInterface;
import io.nekohasekai.libbox.NetworkInterfaceIterator;
import io.nekohasekai.libbox.StringIterator;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVpnBuilder.class)
public class VPNServiceTest {
    /**
     * JUnit builds a new instance for each test, so each test gets a fresh host with consent
     * granted; the constructor sets consent through a static shadow result.
     */
    private final VpnHost host = new VpnHost(true);

    /**
     * The path is resolved against the working directory, and the bytes are decoded with the
     * platform's default charset.
     */
    private static String exampleConfig() throws Exception {
        return new String(Files.readAllBytes(Paths.get("examples/config.json")));
    }

    private ServiceController<VPNService> startVpn() throws Exception {
        ServiceController<VPNService> controller = host.start(VpnHost.startIntent(exampleConfig(), "Tokyo"));
        // startVpn fails at once unless the first status broadcast reports success, so every
        // caller starts from a running VPN.
        assertTrue(host.awaitStatus().getBooleanExtra(VPNService.EXTRA_RESULT, false));
        // The start reports before its last step (its own supersede check) is done; that releases its tracker.
        while (BoxServiceHandler.startTracker != null) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return controller;
    }

    /**
     * The handler sits in a private field, so reflection reads it; renaming the field makes this
     * throw NoSuchFieldException.
     */
    private static BoxServiceHandler handlerOf(VPNService service) throws Exception {
        Field field = VPNService.class.getDeclaredField("boxController");
        field.setAccessible(true);
        return (BoxServiceHandler) field.get(service);
    }

    @Test
    public void startWithValidConfigBuildsTunAndReportsConnected() throws Exception {
        startVpn();
        assertEquals(1400, VPNService.getTunMtu());
        assertNotNull(BoxServiceHandler.tunFd);
        assertEquals(ServiceStatus.Started, BoxServiceHandler.status);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService("notification");
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The node name passed in the start intent must appear in the notification text.
        assertEquals("正在連線：Tokyo", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // await never returns the same intent twice, so later waits for fire markers see only
        // newer ones.
        Intent timing = host.await(VPNService.ACTION_LIFECYCLE, "fire_marker", 1000);
        assertEquals("android-vpn-start", timing.getStringExtra("tag"));
        // Advancing the main looper's clock by 30 s runs delayed work; only after that does the
        // alive heartbeat appear, and it must report connected with the same MTU.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Intent heartbeat = host.await(VPNService.ACTION_LIFECYCLE, "vpn_service_alive", 1000);
        assertTrue(heartbeat.getBooleanExtra("isConnected", false));
        assertEquals(1400, heartbeat.getIntExtra("tunMtu", 0));
    }

    @Test
    public void startWithoutConfigReportsMissingConfiguration() throws Exception {
        // The manual-stop flag is static, so it is cleared here so that this start does not depend
        // on a stop left by another test.
        VPNService.setManualStop(false);
        VPNService service = host.start(VpnHost.startIntent(null, "Tokyo")).get();
        Intent status = host.awaitStatus();
        assertFalse(status.getBooleanExtra(VPNService.EXTRA_RESULT, true));
        assertEquals("Missing configuration", status.getStringExtra(VPNService.EXTRA_ERROR));
        // With no config in the intent, the service reports failure and also stops itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void startWithInvalidJsonReportsParseError() throws Exception {
        // The JSON is cut off mid-array, so parsing fails before a command server exists.
        host.start(VpnHost.startIntent("{\"inbounds\": [", "Tokyo"));
        Intent status = host.awaitStatus();
        assertFalse(status.getBooleanExtra(VPNService.EXTRA_RESULT, true));
        assertEquals("sing_box_parse_config_error", status.getStringExtra(VPNService.EXTRA_ERROR_REASON));
        assertNull(BoxServiceHandler.commandServer);
        assertEquals(ServiceStatus.Stopped, BoxServiceHandler.status);
    }

    @Test
    public void startWithoutConsentReportsConsentRequired() throws Exception {
        // This second host clears consent through the static prepare result, and that result is
        // what the service sees. The field host still receives the status, because both hosts read
        // the same application's broadcasts.
        new VpnHost(false).start(VpnHost.startIntent(exampleConfig(), "Tokyo"));
        Intent status = host.awaitStatus();
        assertFalse(status.getBooleanExtra(VPNService.EXTRA_RESULT, true));
        assertEquals("vpn_consent_required", status.getStringExtra(VPNService.EXTRA_ERROR_REASON));
        // When prepare returns a dialog intent, the status marks consent as confirmed and the
        // decision as require_consent.
        assertTrue(status.getBooleanExtra(VPNService.EXTRA_CONSENT_CONFIRMED, false));
        assertEquals("require_consent", status.getStringExtra(VPNService.EXTRA_CONSENT_DECISION));
        assertEquals("open_tun_prepare", status.getStringExtra(VPNService.EXTRA_CONSENT_REASON_SOURCE));
        assertNull(BoxServiceHandler.tunFd);
    }

    @Test
    public void userStopCleansUpAndRefusesStickyRestart() throws Exception {
        ServiceController<VPNService> controller = startVpn();
        // The close broadcast is limited to the app's own package, as the app would send it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("io.nekohasekai.sfa.SERVICE_CLOSE")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        assertEquals("close", host.await(VPNService.ACTION_LIFECYCLE, "vpn_stopped", 10_000).getStringExtra("reason"));
        assertFalse(host.awaitStatus().getBooleanExtra(VPNService.EXTRA_RESULT, true));
        assertNull(BoxServiceHandler.tunFd);
        assertNull(BoxServiceHandler.commandServer);
        // Broadcasts are counted here so that the check below can show the refused restart adds
        // only one broadcast.
        int sent = host.broadcasts().size();
        // A null intent is what the system passes on a sticky restart. After a user stop the
        // service must return START_NOT_STICKY and stop itself.
        assertEquals(android.app.Service.START_NOT_STICKY, controller.get().onStartCommand(null, 0, 2));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertEquals("lifecycle report only, no status broadcast", sent + 1, host.broadcasts().size());
    }

    @Test
    public void revokeStopsTheBox() throws Exception {
        ServiceController<VPNService> controller = startVpn();
        // onRevoke is called directly, as the system does when the user withdraws the VPN; the
        // lifecycle reason must be "revoke".
        controller.get().onRevoke();
        assertEquals("revoke", host.await(VPNService.ACTION_LIFECYCLE, "vpn_stopped", 10_000).getStringExtra("reason"));
        assertEquals(ServiceStatus.Stopped, BoxServiceHandler.status);
        assertNull(BoxServiceHandler.tunFd);
    }

    @Test
    public void destroyWhileStartedStopsTheBox() throws Exception {
        ServiceController<VPNService> controller = startVpn();
        controller.destroy();
        assertEquals("destroy", host.await(VPNService.ACTION_LIFECYCLE, "vpn_stopped", 10_000).getStringExtra("reason"));
        assertFalse(VPNService.running);
        assertNull(BoxServiceHandler.commandServer);
    }

    @Test
    public void reloadWhileStartedRestartsServiceUnderNewGeneration() throws Exception {
        ServiceController<VPNService> controller = startVpn();
        // For example, if generation is g here, the reload below makes it g+1, the stop makes it
        // g+2, and the reload of the stopped service leaves it at g+2.
        int generation = BoxServiceHandler.generation.get();
        // Turning on the system proxy while the VPN is started reloads it, which yields a new
        // successful status and a new tun.
        handlerOf(controller.get()).setSystemProxyEnabled(true);
        assertTrue(host.awaitStatus().getBooleanExtra(VPNService.EXTRA_RESULT, false));
        assertEquals(generation + 1, BoxServiceHandler.generation.get());
        assertNotNull(BoxServiceHandler.tunFd);
        controller.destroy();
        host.await(VPNService.ACTION_LIFECYCLE, "vpn_stopped", 10_000);
        // The stop took one generation; a reload of a stopped service takes none.
        handlerOf(controller.get()).serviceReload();
        assertEquals(generation + 2, BoxServiceHandler.generation.get());
    }

    @Test
    public void platformCallsAnswerFromTheDevice() throws Exception {
        VPNService service = startVpn().get();
        List<String> updates = new ArrayList<>();
        // The listener records name#index, so the assertion below checks both the interface and
        // its real index on the host JVM.
        InterfaceUpdateListener listener = (name, index, expensive, constrained) -> updates.add(name + "#" + index);
        service.startDefaultInterfaceMonitor(listener);
        service.closeDefaultInterfaceMonitor(listener);
        // VpnHost gives the default network the interface "lo", so exactly one update arrives
        // between start and close.
        assertEquals(List.of("lo#" + java.net.NetworkInterface.getByName("lo").getIndex()), updates);

        NetworkInterfaceIterator interfaces = service.getInterfaces();
        NetworkInterface loopback = interfaces.next();
        assertEquals("lo", loopback.name);
        assertEquals(1, loopback.type);
        assertTrue((loopback.flags & android.system.OsConstants.IFF_LOOPBACK) != 0);
        // Only the loopback interface is reported, so the iterator ends after one item.
        assertFalse(interfaces.hasNext());

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Home");
        shadowOf(wifi).setBSSID("02:00:00:00:00:01");
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService("wifi")).setConnectionInfo(wifi);
        assertEquals("Home", service.readWIFIState().ssid);

        // The certificates come from the AndroidCAStore provider that VpnHost registers over the
        // JVM's cacerts, and they are returned as PEM text.
        StringIterator certificates = service.systemCertificates();
        assertTrue(certificates.next().startsWith("-----BEGIN CERTIFICATE-----\n"));

        assertEquals(0, service.findConnectionOwner(6, "10.0.0.2", 40000, "1.1.1.1", 443).userId);
        // Several fire markers may come before the owner lookup's marker; each await consumes one,
        // so the loop skips them until the tag matches.
        Intent owner = host.await(VPNService.ACTION_LIFECYCLE, "fire_marker", 1000);
        while (!"android-connection-owner-packages".equals(owner.getStringExtra("tag"))) {
            owner = host.await(VPNService.ACTION_LIFECYCLE, "fire_marker", 1000);
        }
        assertEquals("system_uid", owner.getStringExtra("ctx_classification"));
        // Only checked not to throw.
        service.autoDetectInterfaceControl(0);
    }

    @Test
    public void classifyStartErrorMapsMessagesInOrder() {
        // Leading and trailing spaces and letter case do not stop the match to
        // vpn_consent_required.
        assertEquals("vpn_consent_required", VPNService.classifyStartError(" Android: missing VPN permission "));
        assertEquals("vpn_consent_required", VPNService.classifyStartError("start: android:activate_vpn denied"));
        assertEquals("vpn_consent_required", VPNService.classifyStartError("type systemExempted requires permissions"));
        assertEquals("default_outbound_not_found", VPNService.classifyStartError("default outbound not found: x"));
        assertEquals("libbox_quic_not_included", VPNService.classifyStartError("initialize outbound: QUIC is not included"));
        // This message also contains "dial", yet it maps to the parse error, so the parse check
        // must come before the dial check.
        assertEquals("sing_box_parse_config_error", VPNService.classifyStartError("parse config: dial tcp"));
        assertEquals("sing_box_dial_error", VPNService.classifyStartError("connection refused"));
        assertEquals("vpn_service_start_failed", VPNService.classifyStartError(null));
    }

    @Test
    public void fingerprintConfigIsTheSha1Prefix() {
        // The result is the first 8 hex digits of the SHA-1 digest; for "abc" the full digest
        // starts with a9993e36.
        assertEquals("a9993e36", VPNService.fingerprintConfig("abc"));
        assertEquals("da39a3ee", VPNService.fingerprintConfig(""));
    }

    @Test
    public void consentExtrasFollowTheErrorMessage() {
        // A null config gives an instance without a start, so broadcastStatus can be called
        // directly.
        VPNService service = host.start(VpnHost.startIntent(null, "x")).get();
        service.broadcastStatus(false, "open: android:activate_vpn", null, null, null, null);
        List<Intent> sent = host.broadcasts();
        Intent status = sent.get(sent.size() - 1);
        // A failure at activate_vpn after prepare succeeded is terminal: consent is not confirmed
        // and no prompt is offered, unlike the prepare-time failure in the consent test.
        assertFalse(status.getBooleanExtra(VPNService.EXTRA_CONSENT_CONFIRMED, true));
        assertEquals("terminal_no_prompt", status.getStringExtra(VPNService.EXTRA_CONSENT_DECISION));
        assertEquals("os_activate_vpn_after_prepare_granted", status.getStringExtra(VPNService.EXTRA_CONSENT_REASON_SOURCE));
        service.broadcastStatus(false, "dial tcp", null, null, null, null);
        // The list size taken before the second call points at the first broadcast sent after it.
        status = host.broadcasts().get(sent.size());
        assertEquals("sing_box_dial_error", status.getStringExtra(VPNService.EXTRA_ERROR_REASON));
        // An error that has nothing to do with consent carries no consent extras.
        assertFalse(status.hasExtra(VPNService.EXTRA_CONSENT_DECISION));
    }
}
