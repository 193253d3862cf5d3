/*
 * Runs one deferred action, chosen by the integer kind given at construction, on the object passed
 * as target, wherever a plain Runnable is expected. run reads both final fields and casts target
 * to the type that kind requires. It performs one branch and returns, so an instance repeats the
 * same action each time it runs. Numbered kinds are 0 through 28; any other value, negatives
 * included, takes the default branch and treats target as AnimationFlags. A target whose type does
 * not match its kind throws ClassCastException inside run.
 */
package app.core;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;

import com.facebook.react.ReactDelegate;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.queue.MessageQueueThreadImpl;
import com.facebook.react.common.futures.SimpleSettableFuture;
import com.facebook.react.devsupport.PausedInDebuggerOverlayDialogManager;
import com.facebook.react.devsupport.RedBoxDialogSurfaceDelegate;
import com.facebook.react.fabric.mounting.SurfaceMountingManager;
import com.facebook.react.modules.core.ReactChoreographer;
import com.facebook.react.packagerconnection.ReconnectingWebSocket;
import com.facebook.react.runtime.ReactInstance;
import com.facebook.react.runtime.ReactSurfaceImpl;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.views.scroll.MaintainVisibleScrollPositionHelper;
import com.belvanix.vbox.box.adapter.ReactNativeBridgeActivity;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.swmansion.gesturehandler.react.RNGestureHandlerModule;

import java.util.ArrayDeque;

public final class ActionRunnable implements Runnable {
    /**
     * Selects the branch in run and never changes after construction.
     */
    public final int kind;
    /**
     * Receiver of the action, cast per kind; several branches flip flags on it, so a second run of
     * the same instance can do less or nothing.
     */
    public final Object target;

    public ActionRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                MaintainVisibleScrollPositionHelper.a((MaintainVisibleScrollPositionHelper) obj);
                return;
            case 1:
                MaterialButton.a((MaterialButton) obj);
                return;
            case 2:
                MessageQueueThreadImpl.a((MessageQueueThreadImpl) obj);
                return;
            case 3:
                MessageQueueThreadImpl.Companion.a((SimpleSettableFuture) obj);
                return;
            case 4:
                NetworkCallbackTask networkCallbackTask = (NetworkCallbackTask) obj;
                // Dereferences the task before any field access, so a null target fails here with
                // NullPointerException.
                networkCallbackTask.getClass();
                try {
                    // Re-reads the capabilities of the stored network and then notifies; if the
                    // lookup throws SecurityException, capabilities keeps its earlier value and
                    // notifyChanged is not called.
                    networkCallbackTask.capabilities = networkCallbackTask.connectivityManager.getNetworkCapabilities(networkCallbackTask.network);
                    networkCallbackTask.notifyChanged();
                    return;
                } catch (SecurityException unused) {
                    return;
                }
            case 5:
                ((Runnable) obj).run();
                return;
            case 6:
                ((ResultCallback) obj).onActivityResult(false);
                return;
            case 7:
                PausedInDebuggerOverlayDialogManager.a((PausedInDebuggerOverlayDialogManager) obj);
                return;
            case 8:
                WebView webView = (WebView) obj;
                if (webView != null) {
                    try {
                        // Loading is stopped and the page replaced with about:blank while the view
                        // is still usable, then history and child views are dropped, and destroy
                        // comes last because the WebView must not be used after it. Any Throwable
                        // ends the sequence silently, so a failure part-way skips the remaining
                        // steps, destroy included.
                        webView.stopLoading();
                        webView.loadUrl("about:blank");
                        webView.clearHistory();
                        webView.removeAllViews();
                        webView.destroy();
                        return;
                    } catch (Throwable unused2) {
                        return;
                    }
                } else {
                    return;
                }
            case 9:
                LifecycleObserverState lifecycleObserverState = (LifecycleObserverState) obj;
                LifecycleRegistry registry = lifecycleObserverState.registry;
                // ON_PAUSE goes out only when nothing is resumed, and ON_STOP only when nothing is
                // started and pauseSent is set, now or earlier, so this branch never sends stop
                // before pause. Example: resumedCount 0 and startedCount 0 send ON_PAUSE then
                // ON_STOP and set both flags; resumedCount 1, startedCount 0 and pauseSent false
                // send nothing.
                if (lifecycleObserverState.resumedCount == 0) {
                    lifecycleObserverState.pauseSent = true;
                    registry.handleEvent(LifecycleEvent.ON_PAUSE);
                }
                if (lifecycleObserverState.startedCount == 0 && lifecycleObserverState.pauseSent) {
                    registry.handleEvent(LifecycleEvent.ON_STOP);
                    lifecycleObserverState.stopSent = true;
                    return;
                }
                return;
            case 10:
                RNGestureHandlerModule.a((RNGestureHandlerModule) obj);
                return;
            case 11:
                BaseTouchHandler baseTouchHandler = ((ViewHolderRef) obj).handler;
                // Only a handler in state 2 is deactivated and ended; a null handler or any other
                // state leaves it untouched.
                if (baseTouchHandler != null && baseTouchHandler.state == 2) {
                    baseTouchHandler.activate(false);
                    baseTouchHandler.onEnd();
                    return;
                }
                return;
            case 12:
                ((ScrollHandler) obj).dispatch();
                return;
            case 13:
                ReactChoreographer.b((ReactChoreographer) obj);
                return;
            case 14:
                ReactDelegate.a((ReactDelegate) obj);
                return;
            case 15:
                ReactInstance.c((ReactInstance) obj);
                return;
            case 16:
                ReactInstanceManager.b((ReactInstanceManager) obj);
                return;
            case 17:
                ReactNativeBridgeActivity reactNativeBridgeActivity = (ReactNativeBridgeActivity) obj;
                // The permission request is made with request code 1.
                reactNativeBridgeActivity.requestVpnPermission(ReactNativeBridgeActivity.vpnRequestCode);
                return;
            case 18:
                ReactSurfaceImpl.a((ReactSurfaceImpl) obj);
                return;
            case 19:
                ReconnectingWebSocket.a((ReconnectingWebSocket) obj);
                return;
            case 20:
                RedBoxDialogSurfaceDelegate.a((RedBoxDialogSurfaceDelegate) obj);
                return;
            case 21:
                ((UIManagerModule) obj).getUIImplementation().dispatchViewUpdates(-1);
                return;
            case 22:
                ((ReactBatchTask) obj).flush();
                return;
            case 23:
                SplashViewImpl viewRef = (SplashViewImpl) obj;
                // A null reference is a no-op.
                if (viewRef != null) {
                    // Moves the splash view to the top of its parent's drawing order.
                    viewRef.getView().bringToFront();
                    return;
                }
                return;
            case 24:
                SharedPreferencesQueue resolver = (SharedPreferencesQueue) obj;
                // Persists the queued entries as one separator-joined string.
                synchronized ((ArrayDeque) resolver.queue) {
                    // The deque is locked for the whole loop, so other code that locks the same
                    // deque cannot change it while it is read.
                    SharedPreferences.Editor editor = ((SharedPreferences) resolver.preferences).edit();
                    String key = (String) resolver.key;
                    StringBuilder builder = new StringBuilder();
                    // Every entry is followed by the separator, the last one included: entries a
                    // and b with separator "," produce "a,b,", and an empty queue stores an empty
                    // string.
                    for (String entry : (ArrayDeque<String>) resolver.queue) {
                        builder.append(entry);
                        builder.append((String) resolver.separator);
                    }
                    // commit writes synchronously while the lock is still held; its boolean result
                    // is ignored, so a failed write goes unreported.
                    editor.putString(key, builder.toString()).commit();
                    return;
                }
            case 25:
                SideSheetHelper sideSheetHelper = (SideSheetHelper) obj;
                // Clearing the flag first lets this helper be posted again.
                sideSheetHelper.settlingPosted = false;
                SideSheetBehavior sideSheetBehavior = sideSheetHelper.behavior;
                ViewDragHelper viewDragHelper = sideSheetBehavior.viewDragHelper;
                // While the sheet is settling, settling continues toward targetState; otherwise
                // setStateInternal receives targetState only when state is 2.
                if (viewDragHelper != null && viewDragHelper.isSettling()) {
                    sideSheetHelper.continueSettling(sideSheetHelper.targetState);
                    return;
                } else if (sideSheetBehavior.state == 2) {
                    sideSheetBehavior.setStateInternal(sideSheetHelper.targetState);
                    return;
                } else {
                    return;
                }
            case 26:
                NotificationTimeoutTask notificationTimeoutTask = (NotificationTimeoutTask) obj;
                // The event payload carries the notification's identifier under "id" and its full
                // Bundle form under "notification"; finish runs only after emit returns.
                Bundle bundle = new Bundle();
                bundle.putString("id", notificationTimeoutTask.notification.identifier);
                bundle.putBundle("notification", LazyFactory.toBundle(notificationTimeoutTask.notification));
                notificationTimeoutTask.emitter.emit("onHandleNotificationTimeout", bundle);
                notificationTimeoutTask.finish();
                return;
            case 27:
                SurfaceMountingManager.a((SurfaceMountingManager) obj);
                return;
            case 28:
                NativeAnimatedNode nativeAnimatedNode = (NativeAnimatedNode) obj;
                FeatureFlags featureFlags = nativeAnimatedNode.frameCallback;
                // The posted flag stops the same frame callback from being posted twice; with no
                // callback the flag stays false, so a later run can still post once one is set.
                if (!nativeAnimatedNode.frameCallbackPosted && featureFlags != null) {
                    nativeAnimatedNode.frameCallbackPosted = true;
                    ReactChoreographer.Companion.getInstance().postFrameCallback(ReactChoreographer.CallbackType.NATIVE_ANIMATED_MODULE, featureFlags);
                    return;
                }
                return;
            default:
                AnimationFlags animationFlags = (AnimationFlags) obj;
                // Does nothing unless scheduled; the flag is cleared before the work so a new
                // schedule request can be recorded.
                if (animationFlags.scheduled) {
                    NativeAnimatedNode nativeAnimatedNode2 = animationFlags.node;
                    animationFlags.scheduled = false;
                    // Each pending flag is cleared before its call, so a flag set again during
                    // performUpdate or performFlush stays set for a later run; when both are
                    // pending the update runs before the flush.
                    if (animationFlags.updatePending) {
                        animationFlags.updatePending = false;
                        NativeAnimatedNode.performUpdate(nativeAnimatedNode2);
                    }
                    if (animationFlags.flushPending) {
                        animationFlags.flushPending = false;
                        NativeAnimatedNode.performFlush(nativeAnimatedNode2);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
