/*
 * Exercises FlowMonitor's static traffic diagnostics and its helper roles under Robolectric. The
 * diagnostics cover owner resolution for connections, host and address matching against
 * googlevideo ranges, rate and throughput verdicts built from repeated samples, per-destination
 * counters and the playback listener. The helpers cover encoding, lookup and service-bridge
 * results. FlowMonitor keeps its counters between calls, so each test starts from resetCounters.
 * The rate tests depend on calling record, then sample, then build, in that order. Every
 * connection comes from one helper that sets only the fields the assertions vary.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import com.google.android.gms.tasks.Tasks;

import io.nekohasekai.libbox.Connection;
import io.nekohasekai.libbox.ProcessInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The traffic diagnostics' rules (owners, addresses, verdicts, samplers), the playback probe and FlowMonitor's library roles. */
@RunWith(RobolectricTestRunner.class)
public class FlowMonitorTest {
    /**
     * The owner used for every video-flow connection below. Its package is the one the owner table
     * expects in the user_app bucket with high evidence.
     */
    private static final ProcessInfo YOUTUBE = new ProcessInfo(10123, "u0_a123", "com.google.android.youtube");

    /**
     * The outbound value fills both outbound slots, and the other string slots stay empty.
     * downlinkTotal is the byte count the samplers read, so it is assigned directly and later
     * grown in place by the tests.
     */
    private static Connection connection(String id, String destination, String outbound, ProcessInfo owner, long down) {
        Connection c = new Connection(id, "", destination, outbound, outbound, "", owner);
        c.downlinkTotal = down;
        return c;
    }

    /**
     * Recorded connections and sampler state persist across calls. Without this reset, one test's
     * flows would change the next test's verdicts.
     */
    @Before
    public void freshCounters() {
        FlowMonitor.resetCounters();
    }

    @Test
    public void ownersAreBucketedSelfAndGmsBeforeTheAllowlist() {
        // Each row is package, expected bucket, expected evidence. A uid plus a single package
        // gives high evidence even for a package outside every named bucket, which lands in
        // not_allowlisted.
        String[][] cases = {
                {"com.pelvalin.kshield", "self", "high"}, {"com.google.android.gms", "gms_helper", "high"},
                {"com.google.android.youtube", "user_app", "high"}, {"com.example.app", "not_allowlisted", "high"}};
        for (String[] c : cases) {
            ProcessOwner owner = FlowMonitor.resolveProcessOwner(connection("1", "", "", new ProcessInfo(10001, "u0_a1", c[0]), 0));
            assertEquals(c[1] + "/" + c[2], owner.bucket + "/" + owner.idEvidence);
        }
        // With no ProcessInfo at all, the bucket names the missing value instead of any package.
        assertEquals("processinfo_null", FlowMonitor.resolveProcessOwner(connection("1", "", "", null, 0)).bucket);
        // No package: the user name stands in; two packages or no uid lower the evidence.
        ProcessOwner byUserName = FlowMonitor.resolveProcessOwner(connection("1", "", "", new ProcessInfo(0, "com.android.chrome"), 0));
        // uid 0 with the package text in the user-name slot still resolves to user_app, but with
        // low evidence.
        assertEquals("user_app/low", byUserName.bucket + "/" + byUserName.idEvidence);
        ProcessOwner two = FlowMonitor.resolveProcessOwner(connection("1", "", "", new ProcessInfo(10001, "", "com.example.a", "com.example.b"), 0));
        // With two packages, the first becomes pkg and the evidence drops to low.
        assertEquals("com.example.a/low", two.pkg + "/" + two.idEvidence);
        // A uid with an empty user name and no package leaves nothing to resolve.
        assertEquals("owner_unresolved", FlowMonitor.resolveProcessOwner(connection("1", "", "", new ProcessInfo(10001, ""), 0)).bucket);
    }

    @Test
    public void googlevideoIsMatchedByHostSuffixIpv6PrefixAndIpv4Cidr() {
        // hostOnly strips the port, and for IPv6 also the square brackets.
        assertEquals("2607:f8b0::1", FlowMonitor.hostOnly("[2607:f8b0::1]:443"));
        assertEquals("1.2.3.4", FlowMonitor.hostOnly("1.2.3.4:80"));
        // Three octets, or an octet above 255, make parseIpv4 return null instead of a partial
        // value.
        assertNull(FlowMonitor.parseIpv4("1.2.3"));
        assertNull(FlowMonitor.parseIpv4("256.1.1.1"));
        // The octets are packed big-endian: 10<<24 | 1<<16 | 2<<8 = 0x0A010200, kept with prefix
        // 24.
        assertEquals(new Ipv4Cidr(0x0A010200L, 24), FlowMonitor.makeCidrRule(null, 10, 1, 2, 24));
        // 142.250.0.0/15 and 216.239.32.0/19 are among the ranges, so their edges decide.
        for (String ip : new String[]{"142.251.255.1", "216.239.63.255", "74.125.0.1"}) {
            assertTrue(ip, FlowMonitor.matchesCidrRule(FlowMonitor.parseIpv4(ip)));
        }
        for (String ip : new String[]{"142.252.0.1", "216.239.64.0", "8.8.8.8"}) {
            assertFalse(ip, FlowMonitor.matchesCidrRule(FlowMonitor.parseIpv4(ip)));
        }
        // Suffix matching ignores case.
        assertTrue(FlowMonitor.matchesDomainSuffix("rr1.GoogleVideo.com"));
        // The suffix must start at a label boundary, so text merely ending in the name does not
        // match.
        assertFalse(FlowMonitor.matchesDomainSuffix("badgooglevideo.com"));
        // The IPv6 prefix check also ignores case in the hex digits.
        assertTrue(FlowMonitor.matchesIpv6Prefix("2A00:1450:4001::e"));
    }

    @Test
    public void rateVerdictsFollowTheOwnersAndTheSampler() throws Exception {
        // With nothing recorded, the verdict reports that no googlevideo flow exists.
        assertEquals("no_gv_flow", FlowMonitor.buildRateStats().getReason());
        // Matched by name only while the address is a fake-ip one.
        FlowMonitor.recordConnectionOwner(connection("d", "198.18.0.5:443", "proxy", YOUTUBE, 0), "rr1.googlevideo.com");
        // The flow counts by domain, but its address falls in no range, and that miss becomes the
        // verdict.
        assertEquals("fakeip_dest_miss", FlowMonitor.buildRateStats().getReason());
        FlowMonitor.recordConnectionOwner(connection("o", "142.250.1.1:443", "proxy", new ProcessInfo(10001, "", "com.example.app"), 9000), "");
        // A matching address with bytes is not enough: the owner here is outside user_app, so the
        // verdict still lacks a user-app flow.
        assertEquals("no_user_app_gv_flow", FlowMonitor.buildRateStats().getReason());

        // Clears the two earlier flows so only the video connection feeds the sampler.
        FlowMonitor.resetCounters();
        Connection video = connection("v", "142.250.1.1:443", "proxy", YOUTUBE, 600_000);
        FlowMonitor.recordConnectionOwner(video, "");
        // The first sample only sets a baseline at 600000 bytes.
        FlowMonitor.sampleRate();
        video.downlinkTotal += 100;
        // The sleeps give each sample a nonzero time gap, so a byte delta becomes a rate.
        Thread.sleep(20);
        FlowMonitor.recordConnectionOwner(video, "");
        FlowMonitor.sampleRate();
        FlowSnapshot trickle = FlowMonitor.buildRateStats();
        // 100 bytes over about 20 ms is judged a trickle.
        assertEquals("trickle", trickle.getReason());
        assertEquals("sampler_not_advanced", trickle.getRateBasisQuality());
        for (int i = 0; i < 3; i++) {
            video.downlinkTotal += 1_000_000;
            Thread.sleep(20);
            FlowMonitor.recordConnectionOwner(video, "");
            FlowMonitor.sampleRate();
            // Each step adds 1,000,000 bytes in about 20 ms. The first two fast samples still read
            // stalled, and only the third turns the verdict to streaming.
            assertEquals(i < 2 ? "stalled" : "streaming", FlowMonitor.buildRateStats().getReason());
        }
    }

    @Test
    public void throughputSamplerCountsActiveRunsAndStalls() throws Exception {
        // The flow goes straight into DownlinkStats.ytFlows with zero bytes, bypassing connection
        // recording.
        UserFlowEntry flow = new UserFlowEntry();
        flow.packageName = "com.google.android.youtube";
        DownlinkStats.ytFlows.put("y", flow);
        FlowMonitor.sampleThroughput();
        flow.bytes = 1_000_000;
        Thread.sleep(20);
        // From 0 to 1,000,000 bytes is an active sample. The next sample sees no growth and counts
        // as a stall.
        FlowMonitor.sampleThroughput();
        Thread.sleep(20);
        FlowMonitor.sampleThroughput();
        YoutubeSnapshot stats = FlowMonitor.buildYoutubeStats();
        assertEquals(1, stats.getStallEvents());
        // The one active run is too short to count as sustained, so it is labelled transient.
        assertEquals("transient_lt_3s", stats.getSustainState());
        assertEquals("youtube/media_bytes_sustained", stats.getTopPackage() + "/" + stats.getFlowState());
        assertTrue(stats.getIdlePct() > 0);
    }

    @Test
    public void youtubeFlowsAreCountedOnceByOwnerWhileTheirBytesGrow() {
        // Matched by domain name, although its destination is a fake-ip address.
        Connection video = new Connection("v", "rr1.googlevideo.com", "198.18.0.5:443", "proxy", "vless", "", YOUTUBE);
        // By address only: another app's v6 flow and one with no process info; 8.8.8.8 is no googlevideo flow.
        ArrayList<Object> update = new ArrayList<>(Arrays.asList(video,
                connection("a", "[2a00:1450:4001::e]:443", "proxy", new ProcessInfo(10001, "", "com.example.app"), 0),
                connection("n", "142.250.1.1:443", "proxy", null, 0), connection("x", "8.8.8.8:443", "proxy", YOUTUBE, 0)));
        video.downlinkTotal = 40_000;
        // Both updates pass the same four connections. Between them the video grows from 40000 to
        // 600000 bytes and is closed.
        FlowMonitor.getInstance().onConnectionsChanged(update);
        video.downlinkTotal = 600_000;
        video.closedAt = 5;
        FlowMonitor.getInstance().onConnectionsChanged(update);
        YoutubeSnapshot yt = FlowMonitor.buildYoutubeStats();
        // One flow and 600000 total show the video is counted once, with its latest total rather
        // than 640000. Closing it leaves zero open flows, and the two address-only flows stay
        // unmatched by domain.
        assertEquals("true youtube 1 600000 0 media_bytes_sustained 66 2", yt.getUserFlowPresent() + " " + yt.getTopPackage() + " "
                + yt.getFlows() + " " + yt.getTotalBytes() + " " + yt.getOpenFlows() + " " + yt.getFlowState() + " "
                + yt.getDomainMissPct() + " " + yt.getUnmatchedFlows());
        assertEquals("3 2 1 mixed high " + FlowMonitor.packageDigestLabel("com.google.android.youtube") + ":1", yt.getOwnerLookups()
                + " " + yt.getOwnerResolved() + " " + yt.getOwnerUnavailable() + " " + yt.getOwnerState() + " "
                + yt.getConfidence() + " " + yt.getTopEntries());
    }

    @Test
    public void telegramWhatsappAndProxyFlowsAreCounted() {
        Connection v6 = connection("t1", "[2001:67c:4e8::a]:443", "proxy", null, 10);
        FlowMonitor.recordDomainMatch(v6, "web.telegram.org");
        FlowMonitor.recordDomainMatch(v6, "web.telegram.org");
        Connection closedEmpty = connection("t2", "149.154.167.50:80", "proxy", null, 0);
        closedEmpty.closedAt = 1;
        FlowMonitor.recordDomainMatch(closedEmpty, "telegram.org");
        FlowMonitor.recordDomainMatch(v6, "example.org");
        DestinationSnapshot tg = FlowMonitor.buildDestinationStats();
        // Ports are counted per port with counts. The v6 and v4 destinations make the family
        // mixed, and the closed zero-byte connection counts as closed-empty.
        assertEquals("443:2;80:1/mixed/1", tg.getPorts() + "/" + tg.getFamily() + "/" + tg.getClosedEmpty());

        FlowMonitor.recordWaFlow(connection("w1", "157.240.1.1:443", "proxy", null, 0), "mmg.whatsapp.net");
        Connection direct = connection("w2", "157.240.1.2:443", "direct", null, 500);
        direct.closedAt = 1;
        FlowMonitor.recordWaFlow(direct, "whatsapp.com");
        FlowMonitor.recordWaFlow(direct, "facebook.com");
        WaSnapshot wa = FlowMonitor.buildWaStats();
        // One connection goes through the proxy outbound and one direct, so none is unknown.
        assertEquals("2 1 1 0", wa.getConnections() + " " + wa.getListedOutbound() + " " + wa.getDirectOutbound() + " " + wa.getUnknownOutbound());
        WaRateSnapshot waRate = FlowMonitor.buildWaRateStats();
        // The closed direct connection counts as completed, and both addresses are IPv4.
        assertEquals("1 1 v4", waRate.getListedOutbound() + " " + waRate.getCompleted() + " " + waRate.getFamily());

        Connection hy2 = connection("h", "1.1.1.1:443", "hysteria2-out", null, 0);
        hy2.closedAt = 1;
        FlowMonitor.recordOutboundType(hy2);
        FlowMonitor.recordOutboundType(connection("r", "1.1.1.1:443", "vless-reality", null, 5));
        // A closed hysteria2 connection with no bytes, and a vless-reality one with 5 downlink
        // bytes, each raise their own counter once.
        assertEquals("1 1", DownlinkStats.hy2ClosedEmpty.get() + " " + DownlinkStats.tlsProxyWithDownlink.get());
    }

    @Test
    public void playbackProbeReportsFirstFrameAndErrorClass() {
        AtomicReference<Boolean> rendered = new AtomicReference<>(false);
        AtomicReference<String> phase = new AtomicReference<>(), frame = new AtomicReference<>(),
                state = new AtomicReference<>(), errorClass = new AtomicReference<>(), message = new AtomicReference<>();
        // Two counts: one for the first frame, one for the error. The probe counts down as each
        // outcome arrives.
        CountDownLatch latch = new CountDownLatch(2);
        PlaybackStateListener probe = new PlaybackStateListener(rendered, new AtomicLong(System.nanoTime()), new AtomicLong(-1),
                phase, frame, state, latch, errorClass, message);
        probe.onPlaybackStateChanged(Player.STATE_BUFFERING);
        assertEquals("buffering", state.get());
        probe.onRenderedFirstFrame();
        // The first frame flips rendered, records the frame result, moves the state to playing and
        // releases one latch count.
        assertEquals("true first_frame_ok playing 1", rendered.get() + " " + frame.get() + " " + state.get() + " " + latch.getCount());
        probe.onPlayerError(new PlaybackException("decoder init failed", null, PlaybackException.ERROR_CODE_DECODER_INIT_FAILED));
        // The error class string is the exception class name plus its numeric error code.
        assertEquals("androidx.media3.common.PlaybackException:code=4001", errorClass.get());
        // A decoder-init failure is reported in the decoder_error phase with the exception's
        // message, and releases the second latch count.
        assertEquals("decoder_error decoder init failed 0", phase.get() + " " + message.get() + " " + latch.getCount());
        probe.onPlaybackStateChanged(42);
        // A state code the probe does not know maps to unknown instead of throwing.
        assertEquals("unknown", state.get());
    }

    @Test
    public void libraryRolesGiveTheirResults() throws Exception {
        // With flags 2, the space is escaped despite appearing in the third argument, and %
        // becomes %25. + and the non-ASCII é pass through unchanged.
        assertEquals("a%20b+\u00e9%25zz", FlowMonitor.percentEncode(0, "a b+\u00e9%zz", 0, " ", 2));
        // With the added flag bits, é is written as its UTF-8 bytes C3 A9 and + is escaped as %2B.
        assertEquals("%C3%A9%2B", FlowMonitor.percentEncode(0, "\u00e9+", 0, "", 2 | 8 | 0x40));
        // %20 and + both decode to a space, and %C3%A9 decodes to é. The truncated %4 at the end
        // is kept as text.
        assertEquals("a b \u00e9%4", FlowMonitor.percentDecode(0, 0, "a%20b+%C3%A9%4", 2));
        ArrayList<String> query = FlowMonitor.parseQuery("a=1&b");
        // The query flattens to name, value pairs, with null for a name that has no =. writeQuery
        // turns that list back into the same text.
        assertEquals(Arrays.asList("a", "1", "b", null), query);
        StringBuilder written = new StringBuilder();
        FlowMonitor.writeQuery(written, query);
        assertEquals("a=1&b", written.toString());
        // The trailing newline is skipped while decoding.
        assertArrayEquals("Hi?".getBytes(), FlowMonitor.decodeBase64("SGk/\n").data);
        // Data after the padding makes the whole input invalid, so the result is null.
        assertNull(FlowMonitor.decodeBase64("SGk=S"));
        // An empty stored deflate block: a header byte, length 0, then its complement 0xFFFF.
        assertArrayEquals(new byte[]{0, 0, 0, -1, -1}, DeflateConstants.EMPTY_DEFLATE_BLOCK.data);
        // A non-hex digit is rejected with an exception instead of a partial result.
        assertThrows(IllegalArgumentException.class, () -> FlowMonitor.decodeHex("0g"));
        // The labels are passed in reverse order and joined with dots, then looked up in the
        // newline-separated sorted table; the found entry comes back as text. A name not in the
        // table gives null.
        assertEquals("example.com", FlowMonitor.binarySearch("com\nexample.com\nnet\n".getBytes(),
                new byte[][]{"example".getBytes(), "com".getBytes()}, 0));
        assertNull(FlowMonitor.binarySearch("com\nexample.com\nnet\n".getBytes(), new byte[][]{"org".getBytes()}, 0));

        FlowMonitor monitor = FlowMonitor.getInstance();
        Bundle reply = new Bundle();
        // A successful task yields its result object itself.
        assertSame(reply, monitor.then(Tasks.forResult(reply)));
        IOException failed = assertThrows(IOException.class, () -> monitor.then(Tasks.forException(new Exception("x"))));
        // Any task failure surfaces as IOException with this fixed message, not the cause's
        // message.
        assertEquals("SERVICE_NOT_AVAILABLE", failed.getMessage());
        Executor executor = Runnable::run;
        // create receives a lookup from qualifier to instance. The dispatcher it returns wraps the
        // executor bound to DispatchQualifier.
        assertSame(executor, ((ExecutorCoroutineDispatcher) monitor.create(type -> type.qualifier == DispatchQualifier.class ? executor : null)).getExecutor());
        // No Play services here: neither a bundled nor a remote cronet module.
        assertEquals(0, monitor.getLocalVersion(RuntimeEnvironment.getApplication()) + monitor.getRemoteVersion(RuntimeEnvironment.getApplication(), false));
        File libs = Files.createTempDirectory("so").toFile();
        // Handling the link error returns true and creates a dso_lock file inside the extracting
        // source's directory.
        assertTrue(monitor.checkBaseApkExists(new UnsatisfiedLinkError("libx"), new LibrarySource[]{new ExtractingSource(libs)}));
        assertTrue(new File(libs, "dso_lock").exists());
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // release recycles the bitmap it is given.
        monitor.release(bitmap);
        assertTrue(bitmap.isRecycled());
    }
}
