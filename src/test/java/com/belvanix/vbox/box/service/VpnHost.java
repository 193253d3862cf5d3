package com.belvanix.vbox.box.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;

import app.core.CaptivePortalCoordinator;
import app.core.TrafficStats;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowVpnService;

/**
 * The device around VPNService under Robolectric: the user's VPN consent, a default network (cellular, with
 * internet, on the host's loopback interface) that each new network callback hears of as the system would tell
 * it, the system's CA store (the JVM's), and the app's start intent. await* runs the main looper until a
 * broadcast arrives.
 */
public final class VpnHost {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService("connectivity");
    private final Network network = connectivity.getActiveNetwork();
    private final NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
    private final Set<ConnectivityManager.NetworkCallback> told = new HashSet<>();
    private final Set<Intent> returned = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    public VpnHost(boolean consentGranted) {
        setConsent(consentGranted);
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
        LinkProperties link = new LinkProperties();
        link.setInterfaceName("lo");
        shadowOf(connectivity).setLinkProperties(network, link);
        shadowOf(connectivity).setNetworkCallbacksEnabled(true);
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities);
        if (Security.getProvider("HostCaStore") == null) {
            Provider provider = new Provider("HostCaStore", "1", "the JVM's CA certificates as AndroidCAStore") {
            };
            provider.put("KeyStore.AndroidCAStore", HostCaStore.class.getName());
            Security.addProvider(provider);
        }
    }

    /** Whether the user has consented to the VPN: VpnService.prepare then gives no dialog to show. */
    public static void setConsent(boolean granted) {
        ShadowVpnService.setPrepareResult(granted ? null : new Intent("android.net.vpn.SETUP"));
    }

    /** The user answers the consent dialog the activity shows (its intent is returned); the system keeps an accept. */
    public static Intent answerConsentDialog(Activity activity, boolean accept) {
        ShadowActivity.IntentForResult dialog = shadowOf(activity).getNextStartedActivityForResult();
        setConsent(accept);
        shadowOf(activity).receiveResult(dialog.intent, accept ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        return dialog.intent;
    }

    /** Android's CA store on the host: the JVM's cacerts, read only. */
    public static final class HostCaStore extends KeyStoreSpi {
        private final KeyStore cacerts;

        public HostCaStore() throws Exception {
            cacerts = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("java.home"), "lib", "security", "cacerts"))) {
                cacerts.load(in, null);
            }
        }

        @Override public Key engineGetKey(String alias, char[] password) { return null; }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return get(() -> cacerts.getCertificate(alias)); }
        @Override public Date engineGetCreationDate(String alias) { return get(() -> cacerts.getCreationDate(alias)); }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineDeleteEntry(String alias) { throw new UnsupportedOperationException(); }
        @Override public Enumeration<String> engineAliases() { return get(cacerts::aliases); }
        @Override public boolean engineContainsAlias(String alias) { return get(() -> cacerts.containsAlias(alias)); }
        @Override public int engineSize() { return get(cacerts::size); }
        @Override public boolean engineIsKeyEntry(String alias) { return false; }
        @Override public boolean engineIsCertificateEntry(String alias) { return engineContainsAlias(alias); }
        @Override public String engineGetCertificateAlias(Certificate cert) { return get(() -> cacerts.getCertificateAlias(cert)); }
        @Override public void engineStore(OutputStream stream, char[] password) { throw new UnsupportedOperationException(); }
        @Override public void engineLoad(InputStream stream, char[] password) { }

        private static <T> T get(java.util.concurrent.Callable<T> read) {
            try {
                return read.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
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
            told.retainAll(shadowOf(connectivity).getNetworkCallbacks());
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

    /** The next fire marker whose action is the given one (a captive-portal state change); markers before it are passed. */
    public Intent awaitMarker(String action) throws InterruptedException {
        Intent marker;
        do {
            marker = await(VPNService.ACTION_LIFECYCLE, "fire_marker", 10_000);
        } while (!action.equals(marker.getStringExtra("ctx_action")));
        return marker;
    }

    /** The next probe run's aggregate marker, once the run's thread is done: another run starts only then. */
    public Intent awaitProbeAggregate() throws InterruptedException {
        Intent aggregate = awaitMarker("probe_aggregate");
        awaitTrue(() -> !CaptivePortalCoordinator.probeRunning.get(), "the probe run did not end");
        return aggregate;
    }

    /** Waits until the traffic split has seen the core's connection of id: its totals then are its baseline. */
    public static void awaitTracked(String id) throws InterruptedException {
        awaitTrue(() -> {
            synchronized (TrafficStats.lock) {
                return TrafficStats.cache.containsKey(id);
            }
        }, "connection " + id + " not seen");
    }

    /** Polls condition, set by another thread, for up to 10 s. */
    private static void awaitTrue(BooleanSupplier condition, String failure) throws InterruptedException {
        for (long deadline = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); Thread.sleep(5)) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError(failure);
            }
        }
    }

    public Intent awaitStatus() throws InterruptedException {
        return await(VPNService.ACTION_STATUS, null, 10_000);
    }

    /** Every broadcast sent so far. */
    public List<Intent> broadcasts() {
        return new ArrayList<>(shadowOf(app).getBroadcastIntents());
    }
}
