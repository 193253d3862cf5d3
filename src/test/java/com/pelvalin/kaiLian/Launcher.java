package com.pelvalin.kaiLian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.belvanix.vbox.box.service.ShadowVpnBuilder;
import com.belvanix.vbox.box.service.VPNService;
import com.belvanix.vbox.box.service.VpnHost;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * The host's part of the app's start: Robolectric stands in for the device. It creates MainApplication, launches
 * MainActivity and prints what the app did. Given a config file (-Dconfig=path), it then sends VPNService the
 * intent the app sends, prints the status broadcast, the notification and the lifecycle broadcasts, and stops
 * the VPN again. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVpnBuilder.class)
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
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("MainActivity launched: window shown=" + activity.getWindow().getDecorView().isShown());
        String configPath = System.getProperty("config", "");
        if (!configPath.isEmpty()) {
            startVpn(new String(Files.readAllBytes(Paths.get(configPath))), System.getProperty("node", "Tokyo"));
        }
    }

    private static void startVpn(String config, String nodeName) throws Exception {
        VpnHost host = new VpnHost(true);
        System.out.println("VPN start: node " + nodeName + ", config " + config.length() + " bytes");
        ServiceController<VPNService> controller = host.start(VpnHost.startIntent(config, nodeName));
        Intent status = host.awaitStatus();
        System.out.println("status broadcast: " + extras(status));
        NotificationManager notifications =
                (NotificationManager) RuntimeEnvironment.getApplication().getSystemService("notification");
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        if (status.getBooleanExtra(VPNService.EXTRA_RESULT, false)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            host.await(VPNService.ACTION_LIFECYCLE, "vpn_service_alive", 1_000);
            System.out.println("VPN stop: SERVICE_CLOSE broadcast");
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("io.nekohasekai.sfa.SERVICE_CLOSE")
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
            host.await(VPNService.ACTION_LIFECYCLE, "vpn_stopped", 10_000);
            System.out.println("status broadcast: " + extras(host.awaitStatus()));
        }
        controller.destroy();
        for (Intent broadcast : host.broadcasts()) {
            if (VPNService.ACTION_LIFECYCLE.equals(broadcast.getAction())) {
                System.out.println("lifecycle broadcast: " + extras(broadcast));
            }
        }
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
