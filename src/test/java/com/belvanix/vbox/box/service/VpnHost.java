package com.belvanix.vbox.box.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowVpnService;

/**
 * The device around VPNService under Robolectric: the user's VPN consent, a default network (cellular, with
 * internet, on the host's loopback interface) that each new network callback hears of as the system would tell
 * it, and the app's start intent. await* runs the main looper until a broadcast arrives.
 */
public final class VpnHost {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService("connectivity");
    private final Network network = connectivity.getActiveNetwork();
    private final NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
    private final Set<ConnectivityManager.NetworkCallback> told = new HashSet<>();
    private final Set<Intent> returned = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    public VpnHost(boolean consentGranted) {
        ShadowVpnService.setPrepareResult(consentGranted ? null : new Intent("android.net.vpn.SETUP"));
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
        LinkProperties link = new LinkProperties();
        link.setInterfaceName("lo");
        shadowOf(connectivity).setLinkProperties(network, link);
        shadowOf(connectivity).setNetworkCallbacksEnabled(true);
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities);
    }

    /** The intent the app sends: the config and the node's name. */
    public static Intent startIntent(String config, String nodeName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VPNService.class);
        if (config != null) {
            intent.putExtra(VPNService.EXTRA_CONFIG, config);
        }
        return intent.putExtra(VPNService.EXTRA_NODE_NAME, nodeName);
    }

    /** Creates VPNService and hands it the intent, as the system does for startForegroundService. */
    public ServiceController<VPNService> start(Intent intent) {
        return Robolectric.buildService(VPNService.class, intent).create().startCommand(0, 1);
    }

    /** The first broadcast of action not returned before whose event extra, when given, matches. */
    public Intent await(String action, String event, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!told.containsAll(shadowOf(connectivity).getNetworkCallbacks())) {
                told.addAll(shadowOf(connectivity).getNetworkCallbacks());
                shadowOf(connectivity).setNetworkCapabilities(network, capabilities);
            }
            for (Intent intent : broadcasts()) {
                if (action.equals(intent.getAction()) && (event == null || event.equals(intent.getStringExtra("event")))
                        && returned.add(intent)) {
                    return intent;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + action + " " + event + " within " + timeoutMs + " ms");
    }

    public Intent awaitStatus() throws InterruptedException {
        return await(VPNService.ACTION_STATUS, null, 10_000);
    }

    /** Every broadcast sent so far. */
    public List<Intent> broadcasts() {
        return new ArrayList<>(shadowOf(app).getBroadcastIntents());
    }
}
