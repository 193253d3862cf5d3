/*
 * Drives SwitchRunnable, whose run performs one of several unrelated actions on a target and an
 * argument, chosen by the integer passed between them. Each test builds a real or mocked target,
 * runs one selector value and checks the visible effect. Selector 1 releases a player and counts
 * down a latch, and 2 to 9 reach webview, headless-app, choreographer, React, overlay, font,
 * fragment and splash targets. Selector 11 completes a task source. The first test also checks
 * that NamedThreadFactory names and prioritises the threads it makes.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Process;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.media3.exoplayer.ExoPlayer;

import com.facebook.react.ReactHost;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.internal.ChoreographerProvider;
import com.facebook.react.modules.core.ReactChoreographer;
import com.facebook.react.runtime.internal.bolts.TaskCompletionSource;
import com.reactnativecommunity.webview.RNCWebView;

import expo.modules.adapters.react.apploader.RNHeadlessAppLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwitchRunnableTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void threadBodyAndPlayerReleaseRunTheirWork() throws Exception {
        int[] priority = {0};
        // The thread reads its own priority from inside, so the check sees what the factory set:
        // name io-1 and priority 10.
        Thread thread = new NamedThreadFactory("io", 1).newThread(() -> priority[0] = Process.getThreadPriority(Process.myTid()));
        thread.start();
        thread.join();
        assertEquals("io-1", thread.getName());
        assertEquals(10, priority[0]);

        ExoPlayer player = mock(ExoPlayer.class);
        // release throws, yet the latch still reaches zero, so a failing release does not leave
        // waiters blocked.
        doThrow(new IllegalStateException()).when(player).release();
        CountDownLatch released = new CountDownLatch(1);
        new SwitchRunnable(player, 1, released).run();
        verify(player).release();
        assertEquals(0, released.getCount());
    }

    @Test
    public void reactStepsReachTheirTargets() {
        ReactApplicationContext reactContext = new ReactApplicationContext(context);
        RNCWebView webView = new RNCWebView(reactContext);
        // Selector 2 posts a topMessage event to JS whose data field is the string argument.
        new SwitchRunnable(new RNCWebView.RNCWebViewBridge(webView), 2, "hi").run();
        List<Object> event = reactContext.jsCalls.get(0);
        assertEquals("topMessage", event.get(2));
        assertEquals("hi", ((JavaOnlyMap) event.get(3)).getString("data"));

        ReactHost host = mock(ReactHost.class);
        RNHeadlessAppLoader.appRecords.put("app", host);
        // Selector 3 destroys the host with a fixed reason and drops its record.
        new SwitchRunnable(host, 3, "app").run();
        verify(host).destroy("Headless app invalidated", null);
        assertFalse(RNHeadlessAppLoader.appRecords.containsKey("app"));

        ChoreographerProvider.Choreographer frames = new ChoreographerProvider.Choreographer() {
        };
        ReactChoreographer choreographer = new ReactChoreographer(() -> frames);
        // Selector 4 replaces the choreographer with the one the provider returns.
        new SwitchRunnable(choreographer, 4, (ChoreographerProvider) () -> frames).run();
        assertSame(frames, choreographer.choreographer);

        ReactInstanceManager manager = new ReactInstanceManager(context, Collections.emptyList());
        // Selector 5 makes the given context the manager's current one.
        new SwitchRunnable(manager, 5, reactContext).run();
        assertSame(reactContext, manager.getCurrentReactContext());
    }

    @Test
    public void overlayIsDetachedAndStopsListening() {
        FrameLayout root = new FrameLayout(context);
        ContentView overlay = new ContentView(context);
        root.addView(overlay);
        ViewHolder holder = new ViewHolder();
        holder.view = overlay;
        holder.markerListener = mock(ReactMarker.MarkerListener.class);
        ReactMarker.addListener(holder.markerListener);
        // Selector 6 detaches the overlay, clears holder.view and removes the listener, so the
        // later CONTENT_APPEARED marker never reaches it.
        new SwitchRunnable(holder, 6, overlay).run();
        ReactMarker.logMarker("CONTENT_APPEARED");
        assertEquals(0, root.getChildCount());
        assertNull(holder.view);
        verifyNoInteractions(holder.markerListener);
    }

    @Test
    public void fontCallbackAndFragmentOperationSteps() {
        List<Typeface> fonts = new ArrayList<>();
        new SwitchRunnable(new AppInfoProvider() {
            @Override
            public void applyTypeface(Typeface typeface) {
                fonts.add(typeface);
            }
        }, 7, Typeface.MONOSPACE).run();
        assertEquals(Collections.singletonList(Typeface.MONOSPACE), fonts);

        androidx.fragment.app.f controller = new androidx.fragment.app.f();
        androidx.fragment.app.SpecialEffectsOperation operation = new androidx.fragment.app.SpecialEffectsOperation();
        controller.b.add(operation);
        controller.c.add(operation);
        // Selector 8 removes the operation from both of the controller's lists.
        new SwitchRunnable(controller, 8, operation).run();
        assertTrue(controller.b.isEmpty() && controller.c.isEmpty());
    }

    @Test
    public void splashViewIsBroughtToTheFrontBeforeTheListenerHearsOfIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SplashViewImpl splash = new SplashViewImpl(activity);
        splash.initialize();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(new FrameLayout(activity));
        DelegatingAdapter provider = new DelegatingAdapter((Object) splash);
        List<Object> heard = new ArrayList<>();
        // The listener records the topmost decor child when it is called. Getting the splash view
        // back shows that selector 9 brings the splash view to the front first, even though
        // another layout was added after it.
        new SwitchRunnable(provider, 9, (androidx.media3.common.SplashExitAnimationListener) exited -> heard.add(decor.getChildAt(decor.getChildCount() - 1))).run();
        assertEquals(Collections.singletonList(splash.getView()), heard);
    }

    @Test
    public void taskCallCompletesTheSourceWithTheOutcome() {
        TaskCompletionSource<Object> done = new TaskCompletionSource<>();
        // Selector 11 runs the callable and completes the source: a value sets the result,
        // CancellationException cancels the task, and any other exception becomes its error.
        new SwitchRunnable((java.util.concurrent.Callable<Object>) () -> "v", 11, done).run();
        assertEquals("v", done.task.getResult());

        TaskCompletionSource<Object> cancelled = new TaskCompletionSource<>();
        new SwitchRunnable((java.util.concurrent.Callable<Object>) () -> {
            throw new CancellationException();
        }, 11, cancelled).run();
        assertTrue(cancelled.task.isCancelled());
        IOException error = new IOException();
        TaskCompletionSource<Object> failed = new TaskCompletionSource<>();
        new SwitchRunnable((java.util.concurrent.Callable<Object>) () -> {
            throw error;
        }, 11, failed).run();
        assertSame(error, failed.task.getError());
    }
}
