/*
 * Checks that BoxServiceHandler ignores work from an outdated start generation, and that
 * StageTracker keeps its first outcome. The Kotlin suspend functions are called from Java through
 * runBlocking, which hands its continuation to them as the last argument.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvanix.vbox.box.service.VPNService;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoxServiceHandlerTest {
    private final VPNService service = Robolectric.buildService(VPNService.class).create().get();
    private final BoxServiceHandler handler = new BoxServiceHandler(service, service);

    @Test
    public void staleGenerationIsOnlyReportedAsSuperseded() throws Exception {
        ServiceStatus before = BoxServiceHandler.status;
        StageTracker failed = new StageTracker();
        // This is one less than the current generation, so both calls below are treated as stale.
        // The tracker is marked superseded and finished, with the step name as detail, and the
        // shared status stays as before.
        int stale = BoxServiceHandler.generation.get() - 1;
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> handler.stopAndAlert(stale, StartStep.StartService, "late", failed, (Continuation) continuation));
        assertEquals("superseded", failed.status);
        assertEquals("StartService", failed.detail);
        assertTrue(failed.finished);
        assertEquals(before, BoxServiceHandler.status);

        StageTracker starting = new StageTracker();
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> BoxServiceStarterKt.boxServiceStarter(starting, handler, stale, (Continuation) continuation));
        assertEquals("stale_before_create", starting.detail);
    }

    @Test
    public void stageTrackerKeepsTheFirstOutcomeAndTheTimeoutStage() {
        StageTracker tracker = new StageTracker();
        tracker.startedAt = 1000L;
        tracker.startStage("cleanup");
        // Stage times are in ms from startedAt 1000. The first setStatus wins, so the later
        // failure is dropped, and a stage never started ("tun") has elapsed time -1.
        tracker.stopStageAt(31_000L, "cleanup");
        tracker.startStage("cmd_server");
        tracker.setStatus("timeout", "start_timeout");
        tracker.setStatus("failure", "StartService");
        assertEquals("timeout", tracker.status);
        assertEquals("cleanup", tracker.finalStage);
        assertEquals(-1L, tracker.elapsedTime(40_000L, "tun"));
    }
}
