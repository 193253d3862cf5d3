/*
 * Robolectric tests of ActionRunnable, which takes a kind number and a target and, when run,
 * performs that kind's action on the target. Each test builds a target by hand, runs the runnable
 * for one kind, often twice, and asserts what the target recorded in the shared heard list or in
 * its own fields. Running twice checks both that one-shot actions fire once and that repeated
 * steps make progress. Work that an action posts to the main looper is drained with Robolectric's
 * shadow looper before the checks.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belvanix.vbox.box.service.VpnHost;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ActionRunnableTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared across all steps of a test, so each assertion checks the whole sequence heard so far,
     * in order.
     */
    private final List<Object> heard = new ArrayList<>();

    @Test
    public void processLifecyclePausesBeforeItStopsAndTheQueueIsSavedJoined() {
        LifecycleObserverState process = new LifecycleObserverState();
        process.registry.observers.add((owner, event) -> heard.add(event));
        process.resumedCount = 1;
        process.startedCount = 1;
        // Kind 9 is run three times as the resumed and started counts drop to zero; the observer
        // is expected to hear ON_PAUSE, ON_PAUSE and then ON_STOP, after which stopSent is set.
        Runnable dispatch = new ActionRunnable(9, process);
        dispatch.run();
        process.resumedCount = 0;
        dispatch.run();
        process.startedCount = 0;
        dispatch.run();
        assertEquals(Arrays.asList(LifecycleEvent.ON_PAUSE, LifecycleEvent.ON_PAUSE, LifecycleEvent.ON_STOP), heard);
        assertTrue(process.stopSent);

        SharedPreferences preferences = context.getSharedPreferences("queue", 0);
        SharedPreferencesQueue queue = new SharedPreferencesQueue(preferences, "topics", ",");
        // An empty queue is still written, as an empty string rather than left absent.
        new ActionRunnable(24, queue).run();
        assertEquals("", preferences.getString("topics", null));
        queue.queue.addAll(Arrays.asList("a", "b"));
        // Each item is followed by the separator, so a and b are saved as "a,b," with a trailing
        // comma.
        new ActionRunnable(24, queue).run();
        assertEquals("a,b,", preferences.getString("topics", null));
    }

    @Test
    public void sideSheetSettlesStepByStepIntoItsTargetState() {
        View sheet = new View(context);
        sheet.layout(0, 0, 100, 400);
        SideSheetBehavior behavior = new SideSheetBehavior();
        behavior.viewDragHelper = new ViewDragHelper(sheet);
        behavior.state = 2;
        // The scroller moves left from 0 to 300 over 100 ms, and continueSettling(3) makes state 3
        // the target for when it ends.
        behavior.viewDragHelper.scroller.startScroll(0, 0, 300, 0, 100);
        SideSheetHelper helper = new SideSheetHelper(behavior);
        helper.continueSettling(3);
        Runnable step = new ActionRunnable(25, helper);
        // At 50 ms the scroll is mid-way, so the sheet sits between 0 and 300, another step is
        // posted and the state stays 2.
        ShadowSystemClock.advanceBy(Duration.ofMillis(50));
        step.run();
        assertTrue(sheet.getLeft() > 0 && sheet.getLeft() < 300);
        assertTrue(helper.settlingPosted);
        assertEquals(2, behavior.state);
        // At 150 ms the 100 ms scroll has ended: the sheet rests at 300, the state becomes the
        // target 3 and no further step is posted.
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        step.run();
        assertEquals(300, sheet.getLeft());
        assertEquals(3, behavior.state);
        assertFalse(helper.settlingPosted);
    }

    @Test
    public void animationFramesArePostedOnceAndPendingWorkRunsUpdateFirst() {
        NativeAnimatedNode node = new NativeAnimatedNode(new FeatureFlags(() -> heard.add("frame")),
                () -> heard.add("update"), () -> heard.add("flush"));
        // Kind 28 is run twice, but the frame callback is heard once after the looper drains, so a
        // second request while one is posted adds nothing.
        new ActionRunnable(28, node).run();
        new ActionRunnable(28, node).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("frame"), heard);
        AnimationFlags flags = new AnimationFlags(node);
        flags.scheduled = true;
        flags.updatePending = true;
        flags.flushPending = true;
        // With all three flags set, two runs record update before flush, after the earlier frame,
        // and clear every flag.
        Runnable pending = new ActionRunnable(99, flags);
        pending.run();
        pending.run();
        assertEquals(Arrays.asList("frame", "update", "flush"), heard);
        assertFalse(flags.scheduled || flags.updatePending || flags.flushPending);
    }

    @Test
    public void networkGestureAndNotificationCallbacksReachTheirTargets() {
        new VpnHost(true);
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkCallbackTask network = new NetworkCallbackTask(connectivity, connectivity.getActiveNetwork(), type -> heard.add(type));
        // Two runs of kind 4 report the active network's type once, as "cellular".
        new ActionRunnable(4, network).run();
        new ActionRunnable(4, network).run();
        assertEquals(Arrays.asList("cellular"), heard);

        BaseTouchHandler gesture = new BaseTouchHandler() {
            @Override
            public void onTrackEvent(MotionEvent event, MotionEvent sourceEvent) {
            }
        };
        ViewHolderRef view = new ViewHolderRef();
        // The first run has a holder with no handler; the test passes only if it does not throw.
        new ActionRunnable(11, view).run();
        view.handler = gesture;
        new ActionRunnable(11, view).run();
        // State 0 is left unchanged, while state 2 becomes 5 below.
        assertEquals(0, gesture.state);
        gesture.state = 2;
        new ActionRunnable(11, view).run();
        assertEquals(5, gesture.state);

        Handler handler = new Handler(Looper.getMainLooper());
        NotificationTimeoutTask timeout = new NotificationTimeoutTask(context, handler, new ParcelableSecond("n1", 1000L),
                (name, data) -> heard.add(name + " " + ((Bundle) data).getString("id") + " "
                        + ((Bundle) data).getBundle("notification").getBundle("request").getString("identifier")));
        // A runnable with the timeout task as its token is due 10 ms later; after 20 ms of looper
        // time the timeout report is still the last thing heard, so that runnable does not run
        // after it.
        handler.postAtTime(() -> heard.add("late"), timeout, SystemClock.uptimeMillis() + 10);
        new ActionRunnable(26, timeout).run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // The report joins the callback name, the bundle's id and the request identifier, both n1
        // here.
        assertEquals("onHandleNotificationTimeout n1 n1", heard.get(heard.size() - 1));
    }

    @Test
    public void scrollIsToldOncePerChangeBatchesRunInOrderAndTheSplashComesToFront() {
        View list = new View(context);
        ScrollHandler scroll = new ScrollHandler(list, (view, x, y, oldX, oldY) -> heard.add(oldY + ">" + y));
        list.scrollTo(0, 40);
        // The list was scrolled from 0 to 40 before the first run; the second run sees no change,
        // so only "0>40" is heard.
        new ActionRunnable(12, scroll).run();
        new ActionRunnable(12, scroll).run();
        ReactBatchTask batch = new ReactBatchTask();
        batch.operations.addAll(Arrays.asList(() -> heard.add("first"), () -> heard.add("second")));
        // Both batched operations run in the order queued, and the second run repeats neither.
        new ActionRunnable(22, batch).run();
        new ActionRunnable(22, batch).run();
        assertEquals(Arrays.asList("0>40", "first", "second"), heard);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SplashViewImpl splash = new SplashViewImpl(activity);
        splash.initialize();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(new View(activity));
        // Another view was added over the splash; kind 23 makes the splash view the decor's last
        // child again, which draws on top.
        new ActionRunnable(23, splash).run();
        assertEquals(splash.getView(), decor.getChildAt(decor.getChildCount() - 1));
    }
}
