/*
 * One Runnable type for many small deferred tasks: opcode picks the task, and first and second are
 * its two arguments, cast to whatever that task expects. Each case casts, acts and returns, so a
 * mismatched opcode and argument pair fails with ClassCastException when run, not when built. The
 * tasks lower a thread's priority, release a media player, detach views, apply a typeface, run
 * splash screen exit steps and forward to static helpers of React Native, WebView and task
 * classes.
 */
package app.core;

import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.window.SplashScreenView;

import androidx.media3.exoplayer.ExoPlayer;

import com.facebook.react.ReactHost;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.internal.ChoreographerProvider;
import com.facebook.react.modules.core.ReactChoreographer;
import com.facebook.react.runtime.internal.bolts.Task;
import com.facebook.react.runtime.internal.bolts.TaskCompletionSource;
import com.reactnativecommunity.webview.RNCWebView;

import expo.modules.adapters.react.apploader.RNHeadlessAppLoader;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import kotlin.jvm.internal.Intrinsics;

public final class SwitchRunnable implements Runnable {
    public final int opcode;
    public final Object first;
    public final Object second;

    public SwitchRunnable(Object first, int opcode, Object second) {
        this.opcode = opcode;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DelegatingAdapter delegatingAdapter;
        switch (this.opcode) {
            // Lowers the current thread to background priority before running the wrapped task; a
            // failure to change priority is ignored so the task still runs.
            case 0:
                NamedThreadFactory namedThreadFactory = (NamedThreadFactory) this.first;
                Runnable runnable = (Runnable) this.second;
                Intrinsics.checkNotNullParameter(namedThreadFactory, "this$0");
                Intrinsics.checkNotNullParameter(runnable, "$runnable");
                try {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                } catch (Throwable ignored) {
                }
                runnable.run();
                return;
            case 1:
                ExoPlayer exoPlayer = (ExoPlayer) this.first;
                CountDownLatch countDownLatch = (CountDownLatch) this.second;
                // Release errors are swallowed so countDown always runs and a thread waiting on
                // the latch is not left blocked.
                try {
                    exoPlayer.release();
                } catch (Throwable ignored) {
                }
                countDownLatch.countDown();
                return;
            // Opcodes 2 to 5 pass their two arguments straight to static helpers of those classes,
            // in the order each helper takes them.
            case 2:
                RNCWebView.RNCWebViewBridge.a((RNCWebView.RNCWebViewBridge) this.first, (String) this.second);
                return;
            case 3:
                RNHeadlessAppLoader.a((ReactHost) this.first, (String) this.second);
                return;
            case 4:
                ReactChoreographer.c((ReactChoreographer) this.first, (ChoreographerProvider) this.second);
                return;
            case 5:
                ReactInstanceManager reactInstanceManager = (ReactInstanceManager) this.first;
                // This helper takes the context first and the instance manager second, the reverse
                // of how they are stored.
                ReactInstanceManager.d((ReactApplicationContext) this.second, reactInstanceManager);
                return;
            case 6:
                // Detaches the content view from its parent when that parent is a ViewGroup,
                // skipping a missing or other parent, then clears the holder's view and
                // unregisters its marker listener.
                ViewHolder viewHolder = (ViewHolder) this.first;
                View contentView = (ContentView) this.second;
                ViewParent viewParent = contentView.getParent();
                ViewGroup group;
                if (viewParent instanceof ViewGroup) {
                    group = (ViewGroup) viewParent;
                } else {
                    group = null;
                }
                if (group != null) {
                    group.removeView(contentView);
                }
                viewHolder.view = null;
                ReactMarker.removeListener(viewHolder.markerListener);
                return;
            case 7:
                ((AppInfoProvider) this.first).applyTypeface((Typeface) this.second);
                return;
            case 8:
                androidx.fragment.app.f controller = (androidx.fragment.app.f) this.first;
                androidx.fragment.app.SpecialEffectsOperation operation = (androidx.fragment.app.SpecialEffectsOperation) this.second;
                controller.b.remove(operation);
                controller.c.remove(operation);
                return;
            case 9:
                delegatingAdapter = (DelegatingAdapter) this.first;
                androidx.media3.common.SplashExitAnimationListener listener = (androidx.media3.common.SplashExitAnimationListener) this.second;
                // Brings the splash view to the front before the exit listener is called, so the
                // listener receives the provider with that view on top.
                Intrinsics.checkNotNullParameter(delegatingAdapter, "$splashScreenViewProvider");
                Intrinsics.checkNotNullParameter(listener, "$finalListener");
                ((SplashViewImpl) delegatingAdapter.target).getView().bringToFront();
                listener.onSplashScreenExit(delegatingAdapter);
                return;
            case 10:
                delegatingAdapter = (DelegatingAdapter) this.first;
                ViewGroup viewGroup = (ViewGroup) this.second;
                // SplashScreenView exists only from Android 12 (VERSION_CODES.S); on older
                // versions the splash is removed through its own view implementation instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    ((SplashViewImpl) delegatingAdapter.target).removeView();
                    return;
                } else {
                    ((SplashScreenView) viewGroup).remove();
                    return;
                }
            // Any opcode outside 0 to 10 lands here and passes the callable and the completion
            // source to Task.Companion.b.
            default:
                Task.Companion.b((Callable) this.first, (TaskCompletionSource) this.second);
                return;
        }
    }
}
