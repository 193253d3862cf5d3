/*
 * Robolectric tests for small helpers. These are a saved-state provider that records class names
 * to restore, picture and number formatting helpers, a back-invoked callback that picks its
 * handler by an int kind, a lifecycle observer that cleans up on destroy, an observable task that
 * notifies once, and a few holders and comparables. Most tests build the object directly, set its
 * public fields and check the results through them. The shared calls list collects what callbacks
 * do within a test.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.graphics.Picture;
import android.icu.text.DecimalFormat;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.pelvalin.kaiLian.MainActivity;

import expo.modules.kotlin.activityresult.AppContextActivityResultRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.BlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiscPiecesTest {
    @Test
    public void restarterSavesTheClassesToRestoreInOrder() {
        SavedStateRegistry registry = new SavedStateRegistry();
        // Constructing the provider registers it under the androidx.savedstate.Restarter key. A
        // second provider on the same registry would use the same key and is refused with
        // IllegalArgumentException.
        RestarterStateProvider restarter = new RestarterStateProvider(registry);
        assertSame(restarter, registry.providers.get("androidx.savedstate.Restarter"));
        assertThrows(IllegalArgumentException.class, () -> new RestarterStateProvider(registry));
        ((LinkedHashSet) restarter.target).add("b.Second");
        ((LinkedHashSet) restarter.target).add("a.First");
        // target is a LinkedHashSet, so saveState lists the class names under classes_to_restore
        // in the order they were added.
        assertEquals(Arrays.asList("b.Second", "a.First"), restarter.saveState().getStringArrayList("classes_to_restore"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A provider made from an activity that has been set up saves an empty Bundle.
        Bundle state = new RestarterStateProvider(activity).saveState();
        assertTrue(state.isEmpty());
    }

    private final List<Object> calls = new ArrayList<>();

    @Test
    public void graphicsHelpersMakeBitmapsAndFormatSigns() {
        Picture picture = new Picture();
        picture.beginRecording(4, 3);
        picture.endRecording();
        // toBitmap sizes the bitmap from the picture's recorded width and height, here 4 by 3.
        Bitmap bitmap = PictureConverter.toBitmap(picture);
        assertEquals(4, bitmap.getWidth());
        assertEquals(3, bitmap.getHeight());

        DecimalFormat format = new DecimalFormat("0");
        // setSignAlwaysShown makes the format put a plus sign on positive numbers, while negative
        // numbers keep their minus.
        TextFontHelper.setSignAlwaysShown(format);
        assertEquals("+5", format.format(5));
        assertEquals("-5", format.format(-5));
    }

    @Test
    public void backInvokedCallbackRunsItsKindsHandler() {
        CancellableTask delegate = new CancellableTask(null);
        // Kind 0 finishes the delegate's action mode. With no mode set this call does nothing, so
        // only the later call logs finish.
        new BackInvokedCallback(0, delegate).onBackInvoked();
        delegate.actionMode = new ActionMode() {
            @Override public void finish() { calls.add("finish"); }
            @Override public void setTitle(CharSequence title) { }
            @Override public void setTitle(int resId) { }
            @Override public void setSubtitle(CharSequence subtitle) { }
            @Override public void setSubtitle(int resId) { }
            @Override public void setCustomView(View view) { }
            @Override public void invalidate() { }
            @Override public Menu getMenu() { return null; }
            @Override public CharSequence getTitle() { return null; }
            @Override public CharSequence getSubtitle() { return null; }
            @Override public View getCustomView() { return null; }
            @Override public MenuInflater getMenuInflater() { return null; }
        };
        new BackInvokedCallback(0, delegate).onBackInvoked();
        // Kind 1 calls a BoxCloseCallback and kind 2 calls a Runnable.
        new BackInvokedCallback(1, (BoxCloseCallback) () -> calls.add("function")).onBackInvoked();
        new BackInvokedCallback(2, (Runnable) () -> calls.add("runnable")).onBackInvoked();
        assertEquals(List.of("finish", "function", "runnable"), calls);

        // The target is cast to the kind's type when it is invoked. A null target therefore fails
        // with NullPointerException, and a delegate given for kind 1 fails with
        // ClassCastException.
        assertThrows(NullPointerException.class, () -> new BackInvokedCallback(1, null).onBackInvoked());
        assertThrows(ClassCastException.class, () -> new BackInvokedCallback(1, delegate).onBackInvoked());
    }

    @Test
    public void registryLifecycleObserverActsOnDestroyOnly() {
        AppContextActivityResultRegistry registry = new AppContextActivityResultRegistry();
        registry.keyToCallbacksAndContract.put("pick", "contract");
        // The kind 0 observer removes its key from the activity result registry, but only on
        // ON_DESTROY; ON_STOP leaves the key in place.
        RegistryLifecycleObserver keyObserver = new RegistryLifecycleObserver(registry, 0, "pick");
        keyObserver.onStateChanged(null, LifecycleEvent.ON_STOP);
        assertTrue(registry.keyToCallbacksAndContract.containsKey("pick"));
        keyObserver.onStateChanged(null, LifecycleEvent.ON_DESTROY);
        assertFalse(registry.keyToCallbacksAndContract.containsKey("pick"));

        MenuHostHelper menuHost = new MenuHostHelper(() -> calls.add("menu rebuilt"));
        MenuItemProvider provider = new MenuItemProvider() { };
        menuHost.providers.add(provider);
        // The kind 1 observer removes the provider from the menu host on ON_DESTROY and runs the
        // runnable given to MenuHostHelper once. ON_PAUSE changes nothing.
        RegistryLifecycleObserver menuObserver = new RegistryLifecycleObserver(menuHost, 1, provider);
        menuObserver.onStateChanged(null, LifecycleEvent.ON_PAUSE);
        assertEquals(List.of(provider), menuHost.providers);
        menuObserver.onStateChanged(null, LifecycleEvent.ON_DESTROY);
        assertTrue(menuHost.providers.isEmpty());
        assertEquals(List.of("menu rebuilt"), calls);

        // Even ON_PAUSE reads the target, so a null target throws.
        assertThrows(NullPointerException.class, () -> new RegistryLifecycleObserver(null, 1, provider).onStateChanged(null, LifecycleEvent.ON_PAUSE));
    }

    @Test
    public void observableTaskTellsItsListenersOnceWithItself() {
        class ScopedLifecycle implements Lifecycle, ScopeMarker { }
        // A lifecycle that also implements ScopeMarker sets mode 2, and a plain lifecycle sets
        // mode 3.
        assertEquals(2, new ObservableTask(new ScopedLifecycle()).mode);
        ObservableTask task = new ObservableTask(new Lifecycle() { });
        assertEquals(3, task.mode);

        task.listeners.add((Listener) calls::add);
        // Only the first complete takes effect. Listeners receive the task itself once, and value
        // keeps 7.
        task.complete(7);
        task.complete(9);
        assertEquals(List.of(task), calls);
        assertEquals(7, task.value);
    }

    @Test
    public void sharedValuesAndHoldersKeepWhatTheyAreGiven() throws Exception {
        // DEFAULT_POOL is not initialized until getValue is called. After that, getValue returns
        // the same queue each time, with room for 5 items.
        assertFalse(DefaultPools.DEFAULT_POOL.isInitialized());
        BlockingQueue pool = (BlockingQueue) DefaultPools.DEFAULT_POOL.getValue();
        assertSame(pool, DefaultPools.DEFAULT_POOL.getValue());
        assertEquals(5, pool.remainingCapacity());

        ArrayList<Object> items = new ArrayList<>(List.of("a"));
        // ListIterable walks the list it was given, so an item added afterwards is still seen.
        ListIterable iterable = new ListIterable(items);
        items.add("b");
        List<Object> seen = new ArrayList<>();
        iterable.forEach(seen::add);
        assertEquals(List.of("a", "b"), seen);

        class Copyable extends AbstractCloneable {
            Object copy() throws CloneNotSupportedException {
                return clone();
            }
        }
        Copyable original = new Copyable();
        // clone on an AbstractCloneable subclass returns a distinct object instead of throwing.
        assertNotSame(original, original.copy());

        // compareTo returns 0 here, even for an unrelated string.
        assertEquals(0, new PriorityComparable().compareTo("anything"));
    }
}
