/*
 * Tests ClosureFunction and related lambda classes whose constructor integer picks which body runs
 * on invoke, across update checks, React host lookups and small Kotlin helpers. The update tests
 * build UpdateResponses from a JSON manifest whose metadata carries a branch, plus a commit time,
 * optional header filters and an optional directive. They then read shouldDownloadManifest from
 * the result. Several selectors also record state on the object they were given, such as procedure
 * events, controller status and cache errors, which the tests read back.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.pelvalin.kaiLian.update.ReliableUpdateModule;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClosureFunctionTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static UpdateId update(long commitTime, String branch) throws Exception {
        JSONObject manifest = new JSONObject().put("metadata", new JSONObject().put("branch", branch));
        // The commit time is what the checks compare: a larger value is newer.
        return new UpdateId(manifest, new Date(commitTime));
    }

    private static UpdateResponse response(UpdateId update, JSONObject filters, UpdateDirective directive) {
        // A null update leaves the manifest part out and a null directive leaves the directive
        // part out, so passing both gives a response with neither.
        ManifestUpdatePart part = update == null ? null
                : new ManifestUpdatePart(new ManifestUpdate(new ManifestWrapper(update.manifest, 1), update));
        return new UpdateResponse(new ResponseHeaderData(filters), part, directive == null ? null : new DirectivePart(directive));
    }

    private static boolean loads(Function1 check, UpdateResponse response) {
        return ((UpdateResponseResult) check.invoke(response)).shouldDownloadManifest;
    }

    @Test
    public void loaderLoadsOnlyANewerUpdateThatMatchesTheFilters() throws Exception {
        UpdateId launched = update(1000, "main");
        Function1 check = new ClosureFunction(5, new LaunchTask(new SelectionPolicy(), launched));
        // The launched update is at 1000 on main. An update at 2000 loads and one at 500 does not.
        // A beta update fails the main filter, and a NoUpdateDirective stops even a newer one.
        assertTrue(loads(check, response(update(2000, "main"), null, null)));
        assertFalse(loads(check, response(update(500, "main"), null, null)));
        JSONObject filters = new JSONObject().put("branch", "main");
        assertFalse(loads(check, response(update(2000, "beta"), filters, null)));
        assertFalse(loads(check, response(update(2000, "main"), null, new NoUpdateDirective())));
        assertFalse(loads(check, response(null, null, null)));
        // A directive type the check does not know reaches no branch and throws.
        assertThrows(NoWhenBranchMatchedException.class, () -> check.invoke(response(null, null, new UpdateDirective() { })));
        // With nothing launched, or a launched update the filters no longer take, any matching update loads.
        assertTrue(loads(new ClosureFunction(5, new LaunchTask(new SelectionPolicy(), null)), response(update(1, "main"), null, null)));
        UpdatesController fetch = new UpdatesController(null, status -> { });
        fetch.selectionPolicy = new SelectionPolicy();
        fetch.launchedUpdate = update(3000, "beta");
        // The launched beta update at 3000 fails the main filter, so the main update at 2000 loads
        // even though it is older.
        assertTrue(loads(new ClosureFunction(18, fetch), response(update(2000, "main"), filters, null)));
    }

    @Test
    public void startupCheckTellsTheControllerWhatTheServerSaid() throws Exception {
        UpdatesController controller = new UpdatesController(null, status -> { });
        ProcedureContext procedure = new ProcedureContext();
        controller.procedureContext = procedure;
        RemoteCheckTask task = new RemoteCheckTask(new DelegatingAdapter(controller), new SelectionPolicy(), new Launcher(update(1000, "main")));
        Function1 check = new ClosureFunction(6, task);

        // A rollback directive loads nothing, but it marks the task up to date and records its
        // commit time in the first event.
        assertFalse(loads(check, response(null, null, new RollBackDirective(new Date(7)))));
        assertTrue(task.isUpToDate);
        assertEquals(new Date(7), ((CheckRollBackEvent) procedure.events.get(0)).commitTime);
        // An older update adds CheckUnavailableEvent. A newer one adds CheckUpdateEvent and
        // DownloadStartEvent, clears isUpToDate and sets the controller to NEW_UPDATE_LOADING.
        assertFalse(loads(check, response(update(500, "main"), null, null)));
        UpdateId newer = update(2000, "main");
        assertTrue(loads(check, response(newer, null, null)));
        assertFalse(task.isUpToDate);
        assertEquals(BackgroundStatus.NEW_UPDATE_LOADING, controller.backgroundStatus);
        assertSame(newer.manifest, ((CheckUpdateEvent) procedure.events.get(2)).manifest);
        // Selector 4 reports download progress 0.5 on the procedure. This appends the last event
        // and leaves the state at Downloading.
        new ClosureFunction(4, procedure).invoke(0.5);

        List<Class<?>> kinds = new ArrayList<>();
        for (StateEvent event : procedure.events) {
            kinds.add(event.getClass());
        }
        assertEquals(Arrays.asList(CheckRollBackEvent.class, CheckUnavailableEvent.class, CheckUpdateEvent.class,
                DownloadStartEvent.class, DownloadProgressEvent.class), kinds);
        assertEquals(ProcedureState.Downloading, procedure.state);

        // This constructor form returns a JSON string with level timer and the argument, 42, as
        // its duration.
        JSONObject timer = new JSONObject((String) new ClosureFunction(new DelegatingAdapter(0), "launch").invoke(42L));
        assertEquals("timer", timer.getString("level"));
        assertEquals(42, timer.getLong("duration"));
    }

    private static ReactApplication hostWithDeveloperSupport(boolean developerSupport) {
        ReactNativeHost host = new ReactNativeHost(null) {
            @Override
            protected List<ReactPackage> getPackages() {
                return Collections.emptyList();
            }

            @Override
            public boolean getUseDeveloperSupport() {
                return developerSupport;
            }
        };
        // ReactApplication is used as a lambda target here, so the lambda simply returns the host.
        return () -> host;
    }

    @Test
    public void activityHostLazyValuesGiveTheHostsAndTheUpdatesHandlerOutsideDeveloperSupport() {
        UpdatesPackage updates = new UpdatesPackage();
        ReactApplication application = hostWithDeveloperSupport(false);
        ReactApplicationProxy proxy = new ReactApplicationProxy(context, application, Arrays.asList(updates));
        assertSame(application.getReactNativeHost(), new ReactHostProvider(proxy, 0).invoke());
        // Selector 0 gives the app's ReactNativeHost and 1 gives null. Selector 2 builds an
        // UpdatesHostHandler over the given package and the application context, but only while
        // developer support is off.
        assertNull(new ReactHostProvider(proxy, 1).invoke());
        UpdatesHostHandler handler = (UpdatesHostHandler) new ReactHostProvider(proxy, 2).invoke();
        assertSame(updates, handler.updatesPackage);
        assertSame(context.getApplicationContext(), handler.context);
        ReactApplicationProxy developing = new ReactApplicationProxy(context, hostWithDeveloperSupport(true), Arrays.asList(updates));
        assertNull(new ReactHostProvider(developing, 2).invoke());
    }

    @Test
    public void kotlinLambdasRenderRunAndComplete() throws Exception {
        BaseCollection collection = new BaseCollection() { };
        // An element that is the collection itself is shown as "(this Collection)"; any other
        // element uses its string form.
        assertEquals("(this Collection)", new ClosureFunction(0, collection).invoke(collection));
        assertEquals("7", new ClosureFunction(0, collection).invoke(7));
        assertEquals(true, new ClosureFunction(9, "abc").invoke((Function1) text -> ((String) text).startsWith("a")));
        assertEquals("made", new ClosureFunction(17, (Function0) () -> "made").invoke(null));
        CompletableDeferred deferred = CompletableDeferredKt.CompletableDeferred(null);
        // This constructor form completes the deferred when invoked.
        new ClosureFunction(deferred, null).invoke(null);
        assertTrue(deferred.isCompleted());
        SnapshotStore cache = new SnapshotStore(null, true);
        // Selector 3 with a SnapshotStore and an IOException sets hasErrors, as BackEventHandler's
        // selector 2 does.
        new ClosureFunction(3, cache).invoke(new IOException());
        assertTrue(cache.hasErrors);

        // Renders type arguments the way Kotlin writes them. The star projection gives *;
        // otherwise the output is the variance keyword and the type, with int shown boxed as
        // java.lang.Integer.
        Function1 render = new ClosureFunction(19, null);
        TypeReference intType = new TypeReference(new ServiceProxy(int.class), Collections.emptyList(), false);
        assertEquals("*", render.invoke(TypeArgument.STAR));
        assertEquals("java.lang.Integer", render.invoke(new TypeArgument(Variance.INVARIANT, intType)));
        assertEquals("in java.lang.Integer", render.invoke(new TypeArgument(Variance.IN_VARIANCE, intType)));
        assertEquals("out java.lang.Integer", render.invoke(new TypeArgument(Variance.OUT_VARIANCE, intType)));
    }

    @Test
    public void appAndScreenCallbacksActOnSuccessOnly() {
        ReliableUpdateModule module = new ReliableUpdateModule(new ReactApplicationContext(context));
        Function1 step = new ClosureFunction(13, module);
        // A successful Unit result gives the module's state, idle here, while a failed result
        // rethrows its exception.
        assertEquals("idle", ((UpdateState) step.invoke(Unit.INSTANCE)).getState());
        assertThrows(IllegalStateException.class, () -> step.invoke(ResultKt.createFailure(new IllegalStateException())));
        module.invalidate();

        View screen = new View(context);
        screen.layout(0, 0, 10, 640);
        // The view is laid out 640 px tall, and selector 14 returns that height as a float.
        assertEquals(640f, new ClosureFunction(14, new ScreenFragmentHolder(screen)).invoke(null));
        List<Object> heard = new ArrayList<>();
        // Selector 16 hands the argument to the forwarder's listener unchanged.
        new ClosureFunction(16, new EventForwarder(event -> heard.add(event))).invoke("tap");
        assertEquals(Arrays.asList("tap"), heard);
    }
}
