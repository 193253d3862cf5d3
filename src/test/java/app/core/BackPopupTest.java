/*
 * Exercises back-gesture and popup code under Robolectric: BackCallbackAction selectors acting on
 * a BackDispatcher, a PopupContentFrame that closes its panel, PopupVisibilityRunnable for panel
 * invalidation and the action-mode popup, and FullyDrawnRunnable's draw-time reporting. Time
 * advances only when the main looper is idled, so tests idle it before reading the effect of
 * posted work. The panel and popup tests wire fields of a CancellableTask directly, run the code
 * once, then check the task's and views' fields.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.s;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackPopupTest {
    private final List<String> cancelled = new ArrayList<>();

    private BackCallback callback(String name, boolean enabled) {
        return new BackCallback(enabled) {
            @Override
            public void handleOnBackCancelled() {
                cancelled.add(name);
            }
        };
    }

    @Test
    public void backCancelReachesTheNewestEnabledCallback() {
        BackDispatcher dispatcher = new BackDispatcher();
        BackCallback older = callback("older", true);
        dispatcher.callbacks.add(older);
        dispatcher.callbacks.add(callback("newest", false));

        // Selector 0 is expected to set hasEnabledCallbacks from the list, and one enabled
        // callback ("older") makes it true.
        new BackCallbackAction(dispatcher, 0).invoke();
        assertTrue(dispatcher.hasEnabledCallbacks);

        dispatcher.activeCallback = older;
        new BackCallbackAction(dispatcher, 1).invoke();
        assertEquals(List.of("older"), cancelled);
        assertNull(dispatcher.activeCallback);

        // The active callback is now disabled, so selector 1 cancels nothing but still clears the
        // active slot, and the count stays at 1.
        older.enabled = false;
        dispatcher.activeCallback = older;
        new BackCallbackAction(dispatcher, 1).invoke();
        assertEquals(1, cancelled.size());
        assertNull(dispatcher.activeCallback);
        // No callback is enabled any more, so selector 5 leaves hasEnabledCallbacks false.
        new BackCallbackAction(dispatcher, 5).invoke();
        assertFalse(dispatcher.hasEnabledCallbacks);
    }

    private MotionEvent down(float x, float y) {
        // Down time and event time are 0 with no meta state. The tests keep y at 50, inside the
        // frame, so only x moves between the two probes.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
    }

    @Test
    public void panelClosesOnBackOrATouchOutsideIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CancellableTask task = new CancellableTask(activity.getWindow());
        ViewState panel = task.getPanelState(0);
        PopupContentFrame frame = new PopupContentFrame(task, new ContextThemeWrapper(activity, android.R.style.Theme_Material_Light));
        panel.decorView = frame;
        WindowManager windowManager = activity.getWindowManager();
        windowManager.addView(frame, new WindowManager.LayoutParams(100, 100));
        panel.visible = true;
        // The frame is laid out 100 px wide, and the two probes below pin the edge. At x = 105 the
        // touch still counts as inside and is not intercepted. At x = 106 it is outside, so the
        // panel closes and the frame leaves the window.
        frame.layout(0, 0, 100, 100);

        assertFalse(frame.onInterceptTouchEvent(down(105, 50)));
        assertTrue(panel.visible);
        assertTrue(frame.onInterceptTouchEvent(down(106, 50)));
        assertFalse(panel.visible);
        assertFalse(frame.isAttachedToWindow());

        // Closing detached the frame, so it is added back and the panel reopened before the
        // back-key checks.
        windowManager.addView(frame, new WindowManager.LayoutParams(100, 100));
        panel.visible = true;
        // Back on ACTION_DOWN is not consumed; only the key's ACTION_UP closes the panel and
        // returns true.
        assertFalse(frame.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(panel.visible);
        assertTrue(frame.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(panel.visible);

        frame.setBackgroundResource(android.R.color.black);
        assertNotNull(frame.getBackground());
    }

    @Test
    public void pendingPanelInvalidationsRunAndClear() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CancellableTask task = new CancellableTask(activity.getWindow());
        MenuBuilder options = new MenuBuilder(activity);
        options.add("Settings");
        task.getPanelState(0).menu = options;
        MenuBuilder barMenu = new MenuBuilder(activity);
        barMenu.add("Search");
        task.getPanelState(108).menu = barMenu;

        // Mask 0x1000 is set with the posted flag on. Running selector 0 empties the panel-108
        // menu, leaves panel 0's single item alone, and resets both the mask and the flag.
        task.pendingPanelFeatures = 0x1000;
        task.invalidatePosted = true;
        new PopupVisibilityRunnable(task, 0).run();
        assertEquals(1, options.entries.size());
        assertTrue(barMenu.entries.isEmpty());
        assertEquals(0, task.pendingPanelFeatures);
        assertFalse(task.invalidatePosted);

        // Mask 1 targets panel 0, whose menu is emptied in turn.
        task.pendingPanelFeatures = 1;
        new PopupVisibilityRunnable(task, 0).run();
        assertTrue(options.entries.isEmpty());
    }

    @Test
    public void actionModePopupShowsAndFadesInOverALaidOutAnchor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        activity.setContentView(content);
        // Idling lets the content view be laid out before it serves as the popup's anchor.
        shadowOf(Looper.getMainLooper()).idle();
        CancellableTask task = new CancellableTask(activity.getWindow());
        task.modeView = new View(activity);
        task.popup = new PopupWindow(task.modeView, 200, 50);
        task.anchorView = content;
        task.fadeEnabled = true;

        // With fading on, selector 1 shows the popup and starts the mode view at alpha 0 with
        // fadeAnimation running. One second of looper time ends the fade at alpha 1 and clears the
        // field.
        new PopupVisibilityRunnable(task, 1).run();
        assertTrue(task.popup.isShowing());
        assertEquals(0.0f, task.modeView.getAlpha(), 0.0f);
        assertNotNull(task.fadeAnimation);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1.0f, task.modeView.getAlpha(), 0.0f);
        assertNull(task.fadeAnimation);
        task.popup.dismiss();

        // Without fading, the run sets alpha 1 and VISIBLE at once, overriding the 0.3 and GONE
        // set here.
        task.fadeEnabled = false;
        task.modeView.setAlpha(0.3f);
        task.modeView.setVisibility(View.GONE);
        new PopupVisibilityRunnable(task, 1).run();
        assertEquals(1.0f, task.modeView.getAlpha(), 0.0f);
        assertEquals(View.VISIBLE, task.modeView.getVisibility());
    }

    @Test
    public void fullyDrawnReportRunsOnTheNextFrameAndTheListenerLeaves() {
        s activity = Robolectric.buildActivity(s.class).setup().get();
        FullyDrawnRunnable executor = new FullyDrawnRunnable(activity);
        List<String> runs = new ArrayList<>();
        // The second execute replaces the first pending runnable, so after 100 ms only "second"
        // has run and nothing stays pending.
        executor.execute(() -> runs.add("first"));
        executor.execute(() -> runs.add("second"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(List.of("second"), runs);
        assertNull(executor.pendingRunnable);

        // Sets up the state a scheduled draw would have: listener registered, flag set, a runnable
        // pending and the reporter marked reported. onDraw then runs the runnable and clears the
        // flag.
        activity.getWindow().getDecorView().getViewTreeObserver().addOnDrawListener(executor);
        executor.onDrawScheduled = true;
        executor.pendingRunnable = () -> runs.add("drawn");
        activity.mFullyDrawnReporter.reported = true;
        executor.onDraw();
        assertEquals("drawn", runs.get(1));
        assertFalse(executor.onDrawScheduled);
        // A further onDraw after the report leaves the flag untouched.
        executor.onDrawScheduled = true;
        executor.onDraw();
        assertTrue(executor.onDrawScheduled);
    }
}
