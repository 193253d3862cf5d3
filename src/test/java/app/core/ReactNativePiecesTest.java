/*
 * Runs small React Native and gesture-handler pieces under Robolectric, using real Android views
 * and events or Mockito mocks. Task, lookup and callback classes take an integer that picks their
 * action, and each case pins down the result of several of those values. The touch cases feed a
 * view-space event and a root-space copy into a tracker, read its numeric state and advance the
 * main looper by hand to fire the long-press timer. The color-matrix case runs with native
 * graphics so that pixels are really filtered.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Insets;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.Switch;

import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NotThreadSafeBridgeIdleDebugListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ViewManagerRegistry;
import com.facebook.react.views.text.ReactTextView;
import com.swmansion.gesturehandler.react.RNGestureHandlerButtonViewManager;
import com.swmansion.gesturehandler.react.RNGestureHandlerRootViewManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ReactNativePiecesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final float density = context.getResources().getDisplayMetrics().density;

    @Test
    public void catalystTasksRunTheBridgeLifecycle() {
        NativeModule module = mock(NativeModule.class);
        NotThreadSafeBridgeIdleDebugListener listener = mock(NotThreadSafeBridgeIdleDebugListener.class);
        CatalystInstanceImpl instance = new CatalystInstanceImpl(Arrays.asList(module));
        instance.addBridgeIdleDebugListener(listener);
        // The second argument selects the step. 3 initializes the modules, 5 and 4 report busy and
        // idle to the listeners, and 2 runs the whole teardown at once.
        new CatalystTask(instance, 3).run();
        verify(module).initialize();
        new CatalystTask(instance, 5).run();
        verify(listener).onTransitionToBridgeBusy();
        new CatalystTask(instance, 4).run();
        verify(listener).onTransitionToBridgeIdle();
        new CatalystTask(instance, 2).run();
        verify(module).invalidate();
        verify(listener).onBridgeDestroyed();
        assertTrue(instance.isDestroyed());

        // The destroy steps one by one: invalidate, tell and drop the listeners (any other kind), mark destroyed.
        NativeModule other = mock(NativeModule.class);
        CatalystInstanceImpl second = new CatalystInstanceImpl(Arrays.asList(other));
        NotThreadSafeBridgeIdleDebugListener late = mock(NotThreadSafeBridgeIdleDebugListener.class);
        second.addBridgeIdleDebugListener(late);
        // 0 only invalidates the modules and leaves the instance not yet destroyed.
        new CatalystTask(second, 0).run();
        verify(other).invalidate();
        assertFalse(second.isDestroyed());
        new CatalystTask(second, 9).run();
        verify(late).onBridgeDestroyed();
        // After 9 the listeners have been dropped, so a later busy transition reaches no one.
        new CatalystTask(second, 5).run();
        verify(late, never()).onTransitionToBridgeBusy();
        // 1 performs the last step on its own and sets the destroyed flag.
        new CatalystTask(second, 1).run();
        assertTrue(second.isDestroyed());
    }

    @Test
    public void packageProvidersFeedViewManagerLookups() {
        ArrayList<Object> managers = new ArrayList<>();
        // Ids 0 to 19 each yield a manager, and the list keeps them in id order so index equals
        // id.
        for (int id = 0; id <= 19; id++) {
            managers.add(new PackageProvider(id).get());
        }
        // Kind 1 returns the managers' names. Twenty entries with twenty distinct values show that
        // no two ids share a name, and the first name is DebuggingOverlay.
        List<?> names = (List<?>) new ViewManagerLookup(managers, 1).invoke();
        assertEquals(20, names.size());
        assertEquals("DebuggingOverlay", names.get(0));
        assertEquals(20, new HashSet<>(names).size());
        // Kind 0 builds a registry keyed by name that hands back the very instance passed in, here
        // the one built for id 11.
        ViewManagerRegistry registry = (ViewManagerRegistry) new ViewManagerLookup(managers, 0).invoke();
        assertSame(managers.get(11), registry.get("RCTView"));
        assertTrue(registry.get("RNGestureHandlerRootView") instanceof RNGestureHandlerRootViewManager);
        // An id outside 0 to 19 still yields a manager, the gesture button one. Each get builds a
        // new instance rather than reusing one.
        assertTrue(new PackageProvider(-1).get() instanceof RNGestureHandlerButtonViewManager);
        assertNotSame(new PackageProvider(18).get(), new PackageProvider(18).get());
    }

    @Test
    public void turboModuleCallbackBuildsFromContextOrPassesNumbers() {
        ReactApplicationContext reactContext = new ReactApplicationContext(context);
        // The provider answers only for the exact context object it receives. The match shows that
        // kind 0 passes its argument through unchanged and returns the provider's result.
        Function1<Object, Object> provider = given -> given == reactContext ? "package" : null;
        assertEquals("package", new TurboModuleCallback(provider, 0).invoke(reactContext));

        List<Object> received = new ArrayList<>();
        Function1<Object, Object> sink = value -> received.add(value);
        // Kind 1 forwards the number to the function and returns Unit.INSTANCE whatever the
        // function returned. A String argument fails its cast.
        assertSame(Unit.INSTANCE, new TurboModuleCallback(sink, 1).invoke(2.5));
        assertEquals(Arrays.asList(2.5), received);
        assertThrows(ClassCastException.class, () -> new TurboModuleCallback(sink, 1).invoke("2.5"));
    }

    @Test
    public void switchListenerSendsEachChangeToJs() {
        // This ReactContext records each call sent to JavaScript in jsCalls, which the assertions
        // read back.
        ReactContext reactContext = new ReactContext(context);
        Switch button = new Switch(reactContext);
        button.setId(7);
        button.setOnCheckedChangeListener(new SwitchCheckListener());
        button.setChecked(true);
        // setChecked(true) and toggle() each change the state, so the listener fires twice, first
        // with true and then with false.
        button.toggle();
        assertEquals(2, reactContext.jsCalls.size());
        List<Object> first = reactContext.jsCalls.get(0);
        // Each call is receiveEvent with the switch's id 7, the event name topChange and a map
        // holding the new checked value.
        assertEquals(Arrays.asList("receiveEvent", 7, "topChange"), first.subList(0, 3));
        assertEquals(true, ((JavaOnlyMap) first.get(3)).toHashMap().get("value"));
        assertEquals(false, ((JavaOnlyMap) reactContext.jsCalls.get(1).get(3)).toHashMap().get("value"));
    }

    @Test
    public void windowInsetsReadGestureAndTappableInsetsOnce() {
        WindowInsets platform = new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.systemGestures(), Insets.of(1, 2, 3, 4))
                .setInsets(WindowInsets.Type.mandatorySystemGestures(), Insets.of(5, 6, 7, 8))
                .setInsets(WindowInsets.Type.tappableElement(), Insets.of(0, 9, 0, 10))
                .build();
        ExtendedWindowInsets insets = (ExtendedWindowInsets) WindowInsetsWrapper.wrap(null, platform).impl;
        EdgeInsets gestures = insets.getSystemGestureInsets();
        assertEquals(Arrays.asList(1, 2, 3, 4), edges(gestures));
        // The second call returns the same object, so the gesture insets are built once and
        // cached.
        assertSame(gestures, insets.getSystemGestureInsets());
        assertEquals(Arrays.asList(5, 6, 7, 8), edges(insets.getMandatorySystemGestureInsets()));
        assertEquals(Arrays.asList(0, 9, 0, 10), edges(insets.getTappableElementInsets()));

        // Insetting by 1 on every side subtracts 1 from each edge and stops at 0. The gestures
        // (1,2,3,4) become (0,1,2,3), and the tappable (0,9,0,10) become (0,8,0,9).
        WindowInsetsImpl inset = insets.insetBy(1, 1, 1, 1).impl;
        assertEquals(Arrays.asList(0, 1, 2, 3), edges(inset.getSystemGestureInsets()));
        assertEquals(Arrays.asList(0, 8, 0, 9), edges(inset.getTappableElementInsets()));
    }

    private static List<Integer> edges(EdgeInsets insets) {
        return Arrays.asList(insets.left, insets.top, insets.right, insets.bottom);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void colorMatrixFilterFiltersTheNamedInput() {
        Bitmap source = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        source.setPixel(0, 0, Color.rgb(200, 100, 50));
        Bitmap previous = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        HashMap<String, Bitmap> results = new HashMap<>();
        results.put("SourceGraphic", source);
        ColorMatrixFilter filter = new ColorMatrixFilter(new ReactContext(context));
        filter.inputName = "SourceGraphic";

        // Red and blue swap; the offset 0.2 of the green row is scaled to 51.
        filter.type = ColorMatrixType.MATRIX;
        // Rows are read five values at a time (R, G, B, A, offset). Row one takes blue, row two
        // keeps green, row three takes red and row four keeps alpha, so 200/100/50 becomes
        // 50/151/200.
        filter.values = values(0, 0, 1, 0, 0, 0, 1, 0, 0, 0.2, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0);
        assertEquals(Color.rgb(50, 151, 200), filter.apply(results, previous).getPixel(0, 0));

        filter.type = ColorMatrixType.SATURATE;
        filter.values = values(0);
        // Saturation 0 turns the pixel grey at its luminance. With the SVG weights, 0.213·200 +
        // 0.715·100 + 0.072·50 ≈ 117.7, so every channel reads about 118.
        int grey = filter.apply(results, previous).getPixel(0, 0);
        assertEquals(118, Color.red(grey), 1);
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.red(grey), Color.blue(grey));

        filter.type = ColorMatrixType.HUE_ROTATE;
        filter.values = values(180);
        int rotated = filter.apply(results, previous).getPixel(0, 0);
        assertTrue(Color.blue(rotated) > Color.red(rotated));

        filter.type = ColorMatrixType.LUMINANCE_TO_ALPHA;
        filter.values = values();
        // Luminance goes to alpha, about 118 again, and the colour channels are cleared to 0.
        int alpha = filter.apply(results, previous).getPixel(0, 0);
        assertEquals(118, Color.alpha(alpha), 1);
        assertEquals(0, Color.red(alpha));

        // Too few values give the input back unfiltered; an unknown input name falls back to the previous result.
        filter.type = ColorMatrixType.MATRIX;
        // MATRIX needs twenty values; three are too few, so the source bitmap itself comes back.
        filter.values = values(1, 0, 0);
        assertSame(source, filter.apply(results, previous));
        filter.type = ColorMatrixType.SATURATE;
        filter.values = values(1, 1);
        filter.inputName = "missing";
        assertSame(previous, filter.apply(results, previous));
    }

    private static ReadableArray values(double... values) {
        ReadableArray array = mock(ReadableArray.class);
        when(array.size()).thenReturn(values.length);
        for (int i = 0; i < values.length; i++) {
            when(array.getDouble(i)).thenReturn(values[i]);
        }
        return array;
    }

    @Test
    public void longPressActivatesAfterItsTimeoutAndReportsPositionAndDuration() {
        TouchTracker tracker = new TouchTracker(context);
        touch(tracker, MotionEvent.ACTION_DOWN, 10, 20);
        // After the down event the tracker holds state 2 while the timer runs.
        assertEquals(2, tracker.state);
        // Idling 499 ms leaves it at 2. One more millisecond reaches the 500 ms timeout and moves
        // it to 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(2, tracker.state);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(4, tracker.state);
        touch(tracker, MotionEvent.ACTION_MOVE, 13, 24);
        // Release after activation ends at 5. The move of (3, 4) pixels is 5 pixels, inside the
        // slop, so it does not cancel.
        touch(tracker, MotionEvent.ACTION_UP, 13, 24);
        assertEquals(5, tracker.state);

        JavaOnlyMap data = new JavaOnlyMap();
        new ViewPositionEvent(tracker).addToMap(data);
        Map<String, Object> map = data.toHashMap();
        assertEquals(5, map.get("state"));
        // Duration equals the 500 ms the looper clock advanced between down and release.
        assertEquals(500, map.get("duration"));
        // Positions are reported as pixels divided by density. The absolute ones come from the
        // source event, which is 100 and 200 pixels further on.
        assertEquals(13 / density, (double) map.get("x"), 1e-4);
        assertEquals(24 / density, (double) map.get("y"), 1e-4);
        assertEquals(113 / density, (double) map.get("absoluteX"), 1e-4);
        assertEquals(224 / density, (double) map.get("absoluteY"), 1e-4);
    }

    @Test
    public void longPressFailsOrCancelsOnMovesExtraPointersAndEarlyRelease() {
        float slop = 10 * density;
        TouchTracker moved = new TouchTracker(context);
        touch(moved, MotionEvent.ACTION_DOWN, 0, 0);
        // Moving 0.7 slop on both axes puts the pointer about 0.99 slop away (0.7 × √2). That is
        // still inside, so the state stays 2.
        touch(moved, MotionEvent.ACTION_MOVE, slop * 0.7f, slop * 0.7f);
        assertEquals(2, moved.state);
        // At 0.8 slop on both axes the distance is about 1.13 slop, past the limit, so the state
        // drops to 1 and the pending timer no longer changes it.
        touch(moved, MotionEvent.ACTION_MOVE, slop * 0.8f, slop * 0.8f);
        assertEquals(1, moved.state);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, moved.state);

        TouchTracker active = new TouchTracker(context);
        // With a zero timeout the down event activates at once. A move of twice the slop
        // afterwards leads to 3, not 1.
        active.longPressTimeout = 0;
        touch(active, MotionEvent.ACTION_DOWN, 0, 0);
        assertEquals(4, active.state);
        touch(active, MotionEvent.ACTION_MOVE, 2 * slop, 0);
        assertEquals(3, active.state);

        TouchTracker early = new TouchTracker(context);
        touch(early, MotionEvent.ACTION_DOWN, 0, 0);
        // Releasing before the timeout gives 1, and the pending timer does not revive it.
        touch(early, MotionEvent.ACTION_UP, 0, 0);
        assertEquals(1, early.state);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, early.state);

        TouchTracker twoFingers = new TouchTracker(context);
        touch(twoFingers, MotionEvent.ACTION_DOWN, 0, 0);
        // A second pointer at index 1 goes down while the first is still held, which moves the
        // tracker to 1.
        MotionEvent second = pointers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.TOOL_TYPE_FINGER, 0, 2);
        twoFingers.handle(second, second);
        assertEquals(1, twoFingers.state);

        TouchTracker mouse = new TouchTracker(context);
        // A secondary mouse button never begins the gesture, so the state stays 0. The primary
        // button begins it like a touch.
        MotionEvent rightClick = pointers(MotionEvent.ACTION_DOWN, MotionEvent.TOOL_TYPE_MOUSE, MotionEvent.BUTTON_SECONDARY, 1);
        mouse.handle(rightClick, rightClick);
        assertEquals(0, mouse.state);
        MotionEvent leftClick = pointers(MotionEvent.ACTION_DOWN, MotionEvent.TOOL_TYPE_MOUSE, MotionEvent.BUTTON_PRIMARY, 1);
        mouse.handle(leftClick, leftClick);
        assertEquals(2, mouse.state);
    }

    /** One pointer at (x, y) in the view, the view standing at (100, 200) in the root. */
    private static void touch(BaseTouchHandler handler, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        MotionEvent source = MotionEvent.obtain(0, 0, action, x + 100, y + 200, 0);
        handler.handle(event, source);
    }

    /**
     * Builds an event with count pointers, ids 0 to count-1 at x = 5·id, all of one tool type and
     * with the given button state.
     */
    private static MotionEvent pointers(int action, int toolType, int buttonState, int count) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = toolType;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 5 * i;
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, buttonState, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void nativeViewHooksPickTouchableViewsAndDispatchTouches() {
        ReactTextTouchHandler text = new ReactTextTouchHandler(3);
        // Kind 3 accepts only ReactTextView targets and answers FALSE to running alongside another
        // handler. It dereferences its argument, so null fails.
        assertTrue(text.canActivate(new ReactTextView(context)));
        assertFalse(text.canActivate(new View(context)));
        assertEquals(Boolean.FALSE, text.shouldRecognizeSimultaneously(new TouchTracker(context)));
        assertThrows(NullPointerException.class, () -> text.shouldRecognizeSimultaneously(null));
        // Among these kinds, only 2 asks to see events before activation, and it returns null when
        // asked about simultaneous recognition.
        assertFalse(text.wantsToHandleEventBeforeActivation());
        assertTrue(new ReactTextTouchHandler(2).wantsToHandleEventBeforeActivation());
        assertNull(new ReactTextTouchHandler(2).shouldRecognizeSimultaneously(new TouchTracker(context)));

        View pressed = new View(context);
        // Kind 0 accepts any view once it is pressed.
        assertFalse(new ReactTextTouchHandler(0).canActivate(pressed));
        pressed.setPressed(true);
        assertTrue(new ReactTextTouchHandler(0).canActivate(pressed));

        // Only the group variant dispatches, so the event reaches the child under the touch.
        FrameLayout parent = new FrameLayout(context);
        View child = new View(context);
        List<Integer> childTouches = new ArrayList<>();
        child.setOnTouchListener((view, event) -> childTouches.add(event.getActionMasked()));
        parent.addView(child, new FrameLayout.LayoutParams(50, 50));
        int exactly = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        // Measure and layout give the child 50 by 50 bounds at the origin, so the point (10, 10)
        // hits it.
        parent.measure(exactly, exactly);
        parent.layout(0, 0, 100, 100);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertEquals(Boolean.FALSE, new ReactTextTouchHandler(0).sendTouchEvent(parent, down));
        assertTrue(childTouches.isEmpty());
        assertEquals(Boolean.TRUE, new ReactTextTouchHandler(1).sendTouchEvent(parent, down));
        assertEquals(Arrays.asList(MotionEvent.ACTION_DOWN), childTouches);
        // A null view gives null rather than an exception.
        assertNull(new ReactTextTouchHandler(1).sendTouchEvent(null, down));
    }
}
