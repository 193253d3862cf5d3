/*
 * Robolectric tests of CronetProbe.runProbeStub that read the lines it reports: the first is the
 * init line, and in the no-engine and built-engine cases one line per probed host follows. Each
 * test picks the init outcome by setting the static engine builder or failure on
 * JavaCronetProvider, and resetProvider clears both after every test. Values are read from the
 * space-separated key=value tokens of a line, and device facts come from Robolectric's
 * PackageManager and Build shadows.
 */
package com.pelvalin.kaiLian.box;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.RETURNS_SELF;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.ProviderException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeoutException;

import kotlin.Unit;

import org.chromium.net.CronetException;
import org.chromium.net.ExperimentalCronetEngine;
import org.chromium.net.ExperimentalUrlRequest;
import org.chromium.net.ICronetEngineBuilder;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;
import org.chromium.net.impl.JavaCronetProvider;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class CronetProbeTest {

    @After
    public void resetProvider() {
        // Both fields are static, so without this reset one test's engine or failure would decide
        // the next test's init outcome.
        JavaCronetProvider.engine = null;
        JavaCronetProvider.failure = null;
    }

    /**
     * The list is read as soon as this returns, so the tests rely on runProbeStub reporting every
     * line before it returns.
     */
    private static List<String> probe(Context context) {
        List<String> lines = new ArrayList<>();
        CronetProbe.INSTANCE.runProbeStub(context, line -> {
            lines.add(line);
            return Unit.INSTANCE;
        });
        return lines;
    }

    /**
     * Returns the value of the first token starting with key=, or null when the line lacks the
     * key; for "a=1 b=2" and key b it gives "2". A value holding a space cannot be read whole.
     */
    private static String field(String line, String key) {
        for (String part : line.split(" ")) {
            if (part.startsWith(key + "=")) return part.substring(key.length() + 1);
        }
        return null;
    }

    private static String initField(String key) {
        return field(probe(RuntimeEnvironment.getApplication()).get(0), key);
    }

    @Test
    public void withoutEngineEachHostIsEngineUnavailable() {
        List<String> lines = probe(RuntimeEnvironment.getApplication());

        // One init line plus one line for each of the three hosts.
        assertEquals(4, lines.size());
        assertEquals("exception", field(lines.get(0), "init_outcome"));
        assertEquals("9", field(lines.get(0), "gms_availability_code"));
        for (String line : lines.subList(1, 4)) {
            assertEquals("cronet_engine_unavailable", field(line, "failmode"));
            assertEquals("0", field(line, "http_code"));
        }
    }

    @Test
    public void builtEngineGivesEachHostItsOutcome() {
        UrlResponseInfo info = mock(UrlResponseInfo.class);
        when(info.getHttpStatusCode()).thenReturn(206);
        when(info.getNegotiatedProtocol()).thenReturn("h3");
        ExperimentalCronetEngine engine = mock(ExperimentalCronetEngine.class);
        // The request each builder returns is chosen by URL: r1- hosts get a response, r2- hosts a
        // QUIC protocol error, and any other host throws on start; cancel always reports
        // onCanceled.
        when(engine.newUrlRequestBuilder(anyString(), any(UrlRequest.Callback.class), any(Executor.class)))
                .thenAnswer(call -> {
                    String url = call.getArgument(0);
                    UrlRequest.Callback callback = call.getArgument(1);
                    ExperimentalUrlRequest request = mock(ExperimentalUrlRequest.class);
                    doAnswer(c -> { callback.onCanceled(request, info); return null; }).when(request).cancel();
                    if (url.contains("r1-")) {
                        doAnswer(c -> { callback.onResponseStarted(request, info); return null; }).when(request).start();
                    } else if (url.contains("r2-")) {
                        // CronetException is abstract, so an empty anonymous subclass carries the
                        // message.
                        CronetException error = new CronetException("net::ERR_QUIC_PROTOCOL_ERROR Retryable=false", null) {};
                        doAnswer(c -> { callback.onFailed(request, null, error); return null; }).when(request).start();
                    } else {
                        doThrow(new IllegalStateException()).when(request).start();
                    }
                    // RETURNS_SELF makes every chained builder call return the builder, so only
                    // build() needs stubbing.
                    ExperimentalUrlRequest.Builder builder = mock(ExperimentalUrlRequest.Builder.class, RETURNS_SELF);
                    when(builder.build()).thenReturn(request);
                    return builder;
                });
        JavaCronetProvider.engine = mock(ICronetEngineBuilder.class);
        when(JavaCronetProvider.engine.build()).thenReturn(engine);

        List<String> lines = probe(RuntimeEnvironment.getApplication());

        assertEquals("ok", field(lines.get(0), "init_outcome"));
        assertEquals("206 cronet_reach_ok h3", field(lines.get(1), "http_code") + " "
                + field(lines.get(1), "failmode") + " " + field(lines.get(1), "negotiated_proto"));
        assertEquals("cronet_quic_protocol_error_no_fallback", field(lines.get(2), "failmode"));
        assertEquals("cronet_transport_blocked java.lang.IllegalStateException",
                field(lines.get(3), "failmode") + " " + field(lines.get(3), "exception_class"));
        // The engine must be shut down exactly once after the hosts are probed.
        verify(engine).shutdown();
    }

    @Test
    public void playServicesProbesGiveVersionOrSentinel() {
        // Installing a package record under the Play services name makes its long version code the
        // reported version.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.setLongVersionCode(231815044L);
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        assertEquals("231815044", initField("gms_play_services_version"));

        // getApplicationContext returns the wrapper itself, so the probe cannot reach the real
        // application's PackageManager through it.
        Context denied = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public PackageManager getPackageManager() {
                throw new SecurityException();
            }
        };
        List<String> lines = probe(denied);
        assertEquals("invoke_isAvailable", field(lines.get(0), "method_step"));
        assertEquals("-1", field(lines.get(1), "gms_availability_code"));
        assertEquals("absent", field(lines.get(1), "gms_play_services_version"));
    }

    @Test
    public void causeChainIsClassifiedByFirstRuleWithinThreeLevels() {
        // An UnsatisfiedLinkError one level down matches the native library rule.
        JavaCronetProvider.failure = new RuntimeException(new UnsatisfiedLinkError());
        assertEquals("native_lib_load_failed", initField("cause_chain_class"));
        // A ProviderException at the top wins over the TimeoutException two levels below it.
        JavaCronetProvider.failure = new ProviderException(new RuntimeException(new TimeoutException()));
        assertEquals("provider_install_failed", initField("cause_chain_class"));
        JavaCronetProvider.failure = new RuntimeException(new TimeoutException());
        assertEquals("timeout", initField("cause_chain_class"));
        // The TimeoutException sits at the fourth level, past the three checked, so no rule
        // matches.
        JavaCronetProvider.failure = new RuntimeException(new RuntimeException(new RuntimeException(new TimeoutException())));
        assertEquals("unknown_runtime", initField("cause_chain_class"));
    }

    @Test
    public void deviceClassIsManufacturerAndModelSlug() {
        // The padded manufacturer is trimmed and lower-cased, and the model's space and
        // parentheses collapse into single hyphens with none left at the end.
        ShadowBuild.setManufacturer(" Samsung ");
        ShadowBuild.setModel("SM-G991B (5G)");
        assertEquals("samsung-sm-g991b-5g", initField("device_class"));
        // An empty model leaves the manufacturer alone; with both empty the class is unknown.
        ShadowBuild.setModel("");
        assertEquals("samsung", initField("device_class"));
        ShadowBuild.setManufacturer("");
        assertEquals("unknown", initField("device_class"));
    }
}
