/*
 * Robolectric tests of the Rs singleton with X's cbm shadowed: start from the app, verdict calls
 * and latch reset, the OkHttp client React Native gets, the isolated probe round trip, the payload
 * map, the verdict log line and the package hash. Every test shares Rs.INSTANCE, so a test that
 * swaps its context reference puts it back in finally. Several tests reach private members by
 * reflection (OkHttpClientProvider's factory, Rs's mixHash, packageHash and seed fields), so
 * renaming those breaks the tests only at run time. The sink appends each reported line to lines
 * in order, and tests index into that list.
 */
package com.pelvalin.kaiLian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.facebook.react.modules.network.OkHttpClientProvider;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

/**
 * Rs from the app's start. The native tables stay hidden (no text); ShadowX only gives the isolated probe a detector
 * mask. Every integrity answer still refuses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RsTest.ShadowX.class)
public class RsTest {
    /** A detector mask for the isolated probe to reply with. */
    @Implements(X.class)
    public static class ShadowX {
        /**
         * The probe test masks probeCode with this same value, so the two must change together.
         */
        @Implementation
        protected int cbm() {
            return 0x105;
        }
    }

    /**
     * JUnit builds a new instance for each test, so lines starts empty and index 0 is the first
     * line that test's call reported.
     */
    private final List<String> lines = new ArrayList<>();
    private final Function1<String, Unit> sink = line -> {
        lines.add(line);
        return Unit.INSTANCE;
    };

    @Test
    public void initRunsOnceFromTheAppStart() throws Exception {
        // The factory is private, so reflection reads it; it is read before init, so the value
        // compared below is the one the app start installed.
        Field factory = OkHttpClientProvider.class.getDeclaredField("factory");
        factory.setAccessible(true);
        Object installed = factory.get(null);

        // A second init on top of the app start's; the checks below expect no new factory and no
        // second periodic thread.
        Rs.INSTANCE.init(RuntimeEnvironment.getApplication(), "mobile");

        assertTrue(installed != null);
        assertSame(installed, factory.get(null));
        // Only threads whose context class loader is the one that loaded Rs here are counted, so
        // threads from other class loaders do not raise the count.
        assertEquals(1, Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().equals("rs-m9-periodic")
                        && thread.getContextClassLoader() == Rs.class.getClassLoader()).count());
    }

    @Test
    public void verdictsRefuseAndResetLogsBeforeAndAfter() {
        // The detection result must be logged under the tag Rs with isHmsOnly=false.
        Rs.INSTANCE.verifyIntegrity();
        assertFalse(Rs.INSTANCE.isHmsOnly());
        assertFalse(Rs.INSTANCE.isEnabled());
        assertTrue(ShadowLog.getLogsForTag("Rs").stream()
                .anyMatch(log -> log.msg.startsWith("[NativeIntegrity] device-class detect: isHmsOnly=false")));

        // resetLatches must raise the fire count by exactly one and report a before line and then
        // an after line, both carrying the reason.
        long fired = Rs.INSTANCE.getClrFireCount();
        Rs.INSTANCE.resetLatches("manual", sink::invoke);
        assertEquals(fired + 1, Rs.INSTANCE.getClrFireCount());
        assertTrue(lines.get(0).contains("phase=before_clr reason=manual") && lines.get(0).contains("native_cleared=null"));
        assertTrue(lines.get(1).contains("phase=after_clr reason=manual") && lines.get(1).contains("native_cleared=false"));
        // the risk latch outlives the reset
        assertFalse(Rs.INSTANCE.probeHookClasses());
    }

    @Test
    public void reactNativeClientIsPinnedAndTrackedCallsAreCancelled() throws IOException {
        OkHttpClient client = OkHttpClientProvider.createClient(RuntimeEnvironment.getApplication());
        // X gives no host while its table stays hidden, so no pin is added
        assertTrue(client.certificatePinner().getPins().isEmpty());

        // A server socket with backlog 1 that never accepts lets the loopback connect finish but
        // never answers, so the call stays running until cancelled.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Call call = client.newCall(new Request.Builder()
                    .url("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + silent.getLocalPort()).build());
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) {
                }
            });
            System.gc();
            // Even after a collection the call is still counted as running, and reporting the
            // stats cancels it.
            Rs.INSTANCE.reportClientStats(sink::invoke);
            assertTrue(call.isCanceled());
            assertTrue(lines.get(0), lines.get(0).contains("running_calls=1 queued_calls=0"));
        }
    }

    @Test
    public void isolatedProbeReplyIsRecorded() throws InterruptedException {
        // The probe blocks on its own thread while this thread idles the main looper, where
        // Robolectric delivers the service binding; join(1) waits at most 1 ms per turn so idling
        // goes on until the probe ends.
        Thread probe = new Thread(Rs.INSTANCE::runIsolatedProbe);
        probe.start();
        while (probe.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            probe.join(1);
        }
        // Masking keeps only the bits ShadowX supplies, so other bits in probeCode do not fail the
        // test.
        assertEquals(0x105, Rs.probeCode.get() & 0x105);
    }

    @Test
    public void payloadHoldsTheDescribedKeys() {
        HashMap<String, Object> payload = Rs.INSTANCE.buildPayload("mobile");

        // The key set must match exactly, so adding or dropping a key fails here; for the test
        // package no e key is present.
        assertEquals(new HashSet<>(Arrays.asList("u", "f", "b", "r", "d", "dh", "pi", "pm", "x", "ig", "t")), payload.keySet());
        assertEquals(Arrays.asList("", ""), payload.get("f"));
        assertEquals(Arrays.asList(), payload.get("dh"));
        assertEquals(Map.of(), payload.get("r"));
        assertEquals(Map.of(), payload.get("d"));
        assertEquals("mobile", payload.get("t"));
    }

    @Test
    public void onlyAUatPackageAddsTheEnvironment() {
        // The app's context reference is saved and restored in finally, since every later test
        // reads the same singleton.
        WeakReference<Context> appContext = Rs.INSTANCE.getContextRef();
        try {
            Rs.INSTANCE.setContextRef(new WeakReference<>(packageNamed("com.pelvalin.kshield.uat")));
            assertEquals("prod", Rs.INSTANCE.buildPayload("mobile").get("e"));
            // The same name with an upper-case suffix gets no e key, so the suffix match is
            // case-sensitive.
            Rs.INSTANCE.setContextRef(new WeakReference<>(packageNamed("com.pelvalin.kshield.UAT")));
            assertFalse(Rs.INSTANCE.buildPayload("mobile").containsKey("e"));
        } finally {
            Rs.INSTANCE.setContextRef(appContext);
        }
    }

    @Test
    public void verdictReasonIsOneCappedToken() {
        // Trace: the newline, space and carriage return each become an underscore, giving
        // bad_state_x_ (12 characters), and the 120 y's are cut to 88, so the reason is capped at
        // 100 characters before the next field.
        Rs.INSTANCE.logVerdict("check", "bad\nstate x\r" + "y".repeat(120), true, sink);
        assertTrue(lines.get(0).contains(" reason=bad_state_x_" + "y".repeat(88) + " x_clr_fire_count_total="));
    }

    @Test
    public void packageHashIsTheFourSeededMixesOfUnsignedBytes() throws Exception {
        Method mixHash = Rs.class.getDeclaredMethod("mixHash", String.class, long.class);
        Method packageHash = Rs.class.getDeclaredMethod("packageHash", String.class);
        mixHash.setAccessible(true);
        packageHash.setAccessible(true);
        String name = "com.pelvalin.kshield.é";
        long combined = 0;
        for (String seedName : new String[] {"seedD", "seedB", "seedA", "seedC"}) {
            Field seed = Rs.class.getDeclaredField(seedName);
            seed.setAccessible(true);
            long expected = seed.getLong(null);
            // Each byte is masked with 0xff so the two bytes of the accented letter, negative as
            // Java bytes, enter as 0 to 255.
            for (byte b : name.getBytes(StandardCharsets.UTF_8)) {
                expected = (expected ^ (b & 0xff)) * 1099511628211L;
            }
            expected = (expected ^ (expected >>> 33)) * -49064778989728563L;
            expected = (expected ^ (expected >>> 33)) * -4265267296055464877L;
            expected ^= expected >>> 33;
            assertEquals(expected, mixHash.invoke(Rs.INSTANCE, name, seed.getLong(null)));
            // The combined value is the XOR of the four mixes, so it does not depend on the order
            // the seeds are listed in.
            combined ^= expected;
        }
        assertEquals(combined, packageHash.invoke(Rs.INSTANCE, name));
    }

    /**
     * Only the package name is overridden; every other call goes to the application.
     */
    private static Context packageNamed(String packageName) {
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return packageName;
            }
        };
    }
}
