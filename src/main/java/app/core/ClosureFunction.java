/*
 * A single Function1 class that runs one of many small callbacks, chosen by the kind code fixed at
 * construction, each reading its own captured payload. invoke casts payload and arg to the types
 * that kind expects, then either returns a value or performs a side effect and returns Unit.
 * Several kinds judge an update server response: a directive ends the check with a false result,
 * while a manifest goes to the selection policy along with the launched update and the header's
 * manifest filters. Kind 6 also records the outcome on its task and reports it to the host.
 */
package app.core;

import android.content.Context;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.animated.NativeAnimatedModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableArrayBuilder;
import com.facebook.react.defaults.DefaultTurboModuleManagerDelegate;
import com.facebook.react.views.scroll.ReactScrollViewHelper;
import com.pelvalin.kaiLian.update.ReliableUpdateModule;
import com.swmansion.rnscreens.ScreenViewManager;

import expo.modules.kotlin.classcomponent.ClassComponentBuilder;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.Job;

import org.json.JSONObject;

public final class ClosureFunction implements Function1 {

    /**
     * Selects the branch in invoke; codes 0 to 19 have their own cases and every other value,
     * including 20, reaches the default branch.
     */
    public final int kind;
    /**
     * Its runtime type must match what the kind's branch casts it to, otherwise invoke throws
     * ClassCastException.
     */
    public final Object payload;

    public ClosureFunction(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (kind) {
            case 0: {
                BaseCollection self = (BaseCollection) payload;
                // An element that is the collection itself is printed as a placeholder, so a
                // collection containing itself is not rendered through itself.
                return arg == self ? "(this Collection)" : String.valueOf(arg);
            }
            case 1:
                return ClassComponentBuilder.d((Function1) payload, (Object[]) arg);
            case 2:
                return DefaultTurboModuleManagerDelegate.Builder.a((Function0) payload, (ReactApplicationContext) arg);
            case 3: {
                SnapshotStore session = (SnapshotStore) payload;
                // Only raises the error flag on the captured session; the argument is ignored.
                session.hasErrors = true;
                return Unit.INSTANCE;
            }
            case 4: {
                ProcedureContext context = (ProcedureContext) payload;
                // arg must be a boxed Double; a null arg fails on unboxing.
                double progress = (Double) arg;
                context.processEvent(new DownloadProgressEvent(progress));
                return Unit.INSTANCE;
            }
            case 5: {
                LaunchTask task = (LaunchTask) payload;
                UpdateResponse response = (UpdateResponse) arg;
                DirectivePart directivePart = response.directivePart;
                UpdateDirective directive = directivePart != null ? directivePart.directive : null;
                if (directive != null) {
                    // Only rollback and no-update directives are expected; any other directive
                    // type throws instead of producing a result.
                    if (!(directive instanceof RollBackDirective) && !(directive instanceof NoUpdateDirective)) {
                        throw new NoWhenBranchMatchedException();
                    }
                    return new UpdateResponseResult(false);
                }
                ManifestUpdatePart manifestPart = response.manifestPart;
                if (manifestPart != null) {
                    ManifestUpdate manifest = manifestPart.update;
                    if (manifest != null) {
                        SelectionPolicy policy = task.selectionPolicy;
                        UpdateId update = manifest.getUpdateEntity();
                        UpdateId launchedUpdate = task.launchedUpdate;
                        ResponseHeaderData headerData = response.responseHeaderData;
                        // With no header data the policy receives null filters.
                        JSONObject filters = headerData != null ? headerData.getManifestFilters() : null;
                        // The result is true only when the policy accepts the manifest's update
                        // over the update this task launched.
                        return new UpdateResponseResult(policy.shouldLoadNewUpdate(update, launchedUpdate, filters));
                    }
                }
                // Reached when the response has neither a directive nor a manifest, so nothing new
                // is loaded.
                return new UpdateResponseResult(false);
            }
            case 6: {
                RemoteCheckTask task = (RemoteCheckTask) payload;
                DelegatingAdapter host = task.host;
                UpdateResponse response = (UpdateResponse) arg;
                DirectivePart directivePart = response.directivePart;
                UpdateDirective directive = directivePart != null ? directivePart.directive : null;
                if (directive != null) {
                    if (directive instanceof RollBackDirective) {
                        // Each exit path of this kind sets isUpToDate before dispatching, so the
                        // task's flag always matches the action sent to the host.
                        task.isUpToDate = true;
                        Date commitTime = ((RollBackDirective) directive).commitTime;
                        host.dispatchAction(new RollBackResult(commitTime));
                        return new UpdateResponseResult(false);
                    }
                    if (!(directive instanceof NoUpdateDirective)) {
                        throw new NoWhenBranchMatchedException();
                    }
                    task.isUpToDate = true;
                    NoUpdateReason reason = NoUpdateReason.NO_UPDATE_AVAILABLE_ON_SERVER;
                    host.dispatchAction(new NoUpdateResult());
                    return new UpdateResponseResult(false);
                }
                ManifestUpdatePart manifestPart = response.manifestPart;
                ManifestUpdate manifest = manifestPart != null ? manifestPart.update : null;
                // A response without a directive or a manifest is reported to the host the same
                // way as a no-update directive.
                if (manifest == null) {
                    task.isUpToDate = true;
                    NoUpdateReason reason = NoUpdateReason.NO_UPDATE_AVAILABLE_ON_SERVER;
                    host.dispatchAction(new NoUpdateResult());
                    return new UpdateResponseResult(false);
                }
                SelectionPolicy policy = task.selectionPolicy;
                UpdateId update = manifest.getUpdateEntity();
                Launcher launcher = task.launcher;
                // Without a launcher the policy compares against a null launched update.
                UpdateId launchedUpdate = launcher != null ? launcher.launchedUpdate : null;
                ResponseHeaderData headerData = response.responseHeaderData;
                if (policy.shouldLoadNewUpdate(update, launchedUpdate, headerData != null ? headerData.getManifestFilters() : null)) {
                    task.isUpToDate = false;
                    // host.target must be the UpdatesController here.
                    UpdatesController procedure = (UpdatesController) host.target;
                    // Marks the controller as loading in the background before the
                    // update-available action and the download start event are sent, so both see
                    // the new status.
                    procedure.backgroundStatus = BackgroundStatus.NEW_UPDATE_LOADING;
                    JSONObject manifestJson = (JSONObject) manifest.getRawManifest().value;
                    host.dispatchAction(new UpdateAvailableResult(manifestJson));
                    ProcedureContext context = procedure.procedureContext;
                    context.processEvent(new DownloadStartEvent());
                    // Returning true lets the caller proceed to load the accepted update.
                    return new UpdateResponseResult(true);
                }
                task.isUpToDate = true;
                NoUpdateReason reason = NoUpdateReason.NO_UPDATE_AVAILABLE_ON_SERVER;
                host.dispatchAction(new NoUpdateResult());
                return new UpdateResponseResult(false);
            }
            case 7: {
                CompletableDeferred handle = (CompletableDeferred) payload;
                // Completes the deferred with null and ignores arg, so anything awaiting it
                // resumes.
                handle.complete(null);
                return Unit.INSTANCE;
            }
            case 8:
                return NativeAnimatedModule.d((Set) payload, (ReadableArrayBuilder) arg);
            case 9: {
                Object target = payload;
                // Applies the predicate passed as arg to the captured target; a result that is not
                // a Boolean throws ClassCastException.
                Boolean result = (Boolean) ((Function1) arg).invoke(target);
                return result;
            }
            case 10: {
                ReactApplicationProxy delegate = (ReactApplicationProxy) payload;
                UpdatesPackage updatesPackage = (UpdatesPackage) arg;
                Context activity = delegate.activity;
                ReactNativeHost reactNativeHost = delegate.getReactNativeHost();
                // The handler gets the application context, not the activity itself.
                Context applicationContext = activity.getApplicationContext();
                // No handler while developer support is on
                return !reactNativeHost.getUseDeveloperSupport() ? new UpdatesHostHandler(updatesPackage, applicationContext) : null;
            }
            case 11:
                return ReactScrollViewHelper.b((ReactScrollViewHelper.ScrollListener) payload, (WeakReference) arg);
            case 12:
                return ReactScrollViewHelper.c((ReactScrollViewHelper.LayoutChangeListener) payload, (WeakReference) arg);
            case 13: {
                ReliableUpdateModule module = (ReliableUpdateModule) payload;
                // Rethrows if arg holds a failure, so currentState() runs only on success.
                ResultKt.throwOnFailure(arg);
                return ReliableUpdateModule.currentState(module);
            }
            case 14: {
                ScreenHolder holder = (ScreenFragmentHolder) payload;
                // The screen's height is returned boxed as a Float.
                return (float) holder.getScreen().getHeight();
            }
            case 15:
                return ScreenViewManager.a((ReadableArray) payload, (Integer) arg);
            case 16:
                EventForwarder.forward((EventForwarder) payload, arg);
                return Unit.INSTANCE;
            case 17: {
                Function0 thunk = (Function0) payload;
                return thunk.invoke();
            }
            case 18: {
                // Same decision as kind 5, but the launched update comes from the controller
                // rather than a task.
                UpdatesController procedure = (UpdatesController) payload;
                UpdateResponse response = (UpdateResponse) arg;
                DirectivePart directivePart = response.directivePart;
                UpdateDirective directive = directivePart != null ? directivePart.directive : null;
                if (directive != null) {
                    if (!(directive instanceof RollBackDirective) && !(directive instanceof NoUpdateDirective)) {
                        throw new NoWhenBranchMatchedException();
                    }
                    return new UpdateResponseResult(false);
                }
                ManifestUpdatePart manifestPart = response.manifestPart;
                if (manifestPart != null) {
                    ManifestUpdate manifest = manifestPart.update;
                    SelectionPolicy policy = procedure.selectionPolicy;
                    UpdateId update = manifest.getUpdateEntity();
                    UpdateId launchedUpdate = procedure.getLaunchedUpdate();
                    ResponseHeaderData headerData = response.responseHeaderData;
                    JSONObject filters = headerData != null ? headerData.getManifestFilters() : null;
                    // For a manifest part, the policy decides; filters are null when no header
                    // data came back.
                    return new UpdateResponseResult(policy.shouldLoadNewUpdate(update, launchedUpdate, filters));
                }
                return new UpdateResponseResult(false);
            }
            case 19: {
                TypeArgument projection = (TypeArgument) arg;
                Variance variance = projection.variance;
                TypeReference type = projection.type;
                if (variance == null) {
                    // A missing variance marks a star projection, rendered as a bare asterisk.
                    return "*";
                }
                String text = null;
                if (type instanceof TypeReference) {
                    // Rendering is tried first; String.valueOf is the fallback when it yields
                    // nothing.
                    text = type.render(true);
                }
                if (text == null) {
                    text = String.valueOf(type);
                }
                // The switch map turns the variance into a case number: case 1 leaves the text
                // bare, 2 prefixes "in ", 3 prefixes "out ", so text "String" under case 3 becomes
                // "out String".
                switch (TypeDescriptorMappings.$SwitchMap$app$core$Variance[variance.ordinal()]) {
                    case 1:
                        return text;
                    case 2:
                        return "in ".concat(text);
                    case 3:
                        return "out ".concat(text);
                    default:
                        throw new NoWhenBranchMatchedException();
                }
            }
            default: {
                String message = (String) payload;
                Long duration = (Long) arg;
                // Builds a timer-level log entry without an error code from the captured message
                // and the Long duration passed in.
                return DelegatingAdapter.buildLogEntry(message, LogErrorCode.None, LogLevel.Timer, duration, null);
            }
        }
    }

    /**
     * Fixes kind 7, so invoke completes this handle when called; the job argument is not stored.
     */
    public ClosureFunction(CompletableDeferred handle, Job source) {
        kind = 7;
        payload = handle;
    }

    /**
     * Fixes kind 20, which has no own case, so invoke takes the default branch and logs the
     * message with the duration it receives.
     */
    public ClosureFunction(DelegatingAdapter host, String message) {
        kind = 20;
        payload = message;
    }
}
