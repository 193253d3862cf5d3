/*
 * Robolectric tests that run a contextual action mode through an action bar, and a list adapter
 * over a menu. A shared callback records each menu fill, item click and finish in the events list,
 * so the tests can check both the order and the number of these calls. The first test makes the
 * bar's actionMode point at the mode before invalidate has any effect. It then covers titles, the
 * custom view, clicks, the overflow and finish. The second test checks that finishing while the
 * bar defers destruction parks the mode and its callback. The last two tests check which menu
 * entries the adapter lists.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.ActionBarOverlayLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuActionModeTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Create and prepare both return true so the mode goes ahead, and a click returns true to
     * report it handled. The log line written between the two adds shows what the menu's
     * changedWhileStopped flag is while the menu is being filled.
     */
    private final PanelMenuCallback callback = new PanelMenuCallback() {
        @Override
        public boolean onMenuItemSelected(BaseActionMode mode, MenuItem item) {
            events.add("click " + item.getTitle());
            return true;
        }

        @Override
        public boolean onCreatePanelMenu(BaseActionMode mode, Menu menu) {
            menu.add("Copy");
            // Dispatch is held while the callback fills the menu.
            events.add("prepare stale=" + ((MenuBuilder) menu).changedWhileStopped);
            menu.add("Share");
            return true;
        }

        @Override
        public boolean onPreparePanelMenu(BaseActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public void onActionModeFinished(BaseActionMode mode) {
            events.add("destroy");
        }
    };

    /** The window delegate's wrapper of the callback, as AppCompat starts an action mode with it. */
    private TaggedPair wrapper() {
        // The delegate takes a real Window from an activity that has been set up. Its subDecor and
        // appCompatCallback fields are then filled in directly, and the callback ignores the mode
        // it is given.
        CancellableTask delegate = new CancellableTask(Robolectric.buildActivity(Activity.class).setup().get().getWindow());
        delegate.subDecor = new FrameLayout(context);
        delegate.appCompatCallback = mode -> { };
        return new TaggedPair(delegate, callback);
    }

    private MenuItem item(String title) {
        return new RoboMenuItem(context).setTitle(title);
    }

    private AppActionBar bar() {
        AppActionBar bar = new AppActionBar(context, new ActionBarContextView(context), new ActionBarOverlayLayout(context));
        // Set here so the checks after finish can expect the overlay layout to carry the flag.
        bar.hideOnContentScroll = true;
        return bar;
    }

    @Test
    public void actionModeFillsItsMenuShowsTitlesAndEnds() {
        AppActionBar bar = bar();
        ActionModeImpl mode = new ActionModeImpl(bar, context, wrapper());
        // The bar does not yet point at this mode, so invalidate does not fill the menu and
        // nothing is logged.
        mode.invalidate();
        assertTrue(events.isEmpty());

        bar.actionMode = mode;
        // Now that bar.actionMode is this mode, invalidate runs onCreatePanelMenu. That logs
        // stale=true, because dispatch is held between the two adds.
        mode.invalidate();
        assertEquals("prepare stale=true", events.get(0));
        // refreshItems brings both added entries into items.
        mode.getMenu().refreshItems();
        assertEquals(2, mode.getMenu().items.size());

        mode.setTitle("2 selected");
        mode.setSubtitle("of 5");
        mode.setTitleOptionalHint(true);
        View custom = new View(context);
        mode.setCustomView(custom);
        assertEquals("2 selected of 5", mode.getTitle() + " " + mode.getSubtitle());
        assertTrue(mode.isTitleOptional() && mode.titleOptionalHint);
        // setCustomView places the view inside the bar's context view.
        assertSame(bar.contextView, mode.getCustomView().getParent());

        // While the mode is live, a click reaches the callback and returns the callback's true.
        assertTrue(mode.onMenuItemSelected(mode.getMenu(), item("Copy")));
        assertEquals("click Copy", events.get(1));

        MenuPresenter presenter = new MenuPresenter();
        bar.contextView.mActionMenuPresenter = presenter;
        // onMenuModeChange fills the menu again, which writes the second prepare entry. It also
        // asks the presenter attached to the context view to show the overflow.
        mode.onMenuModeChange(mode.getMenu());
        assertTrue(presenter.overflowShown);
        assertEquals(2, events.stream().filter(e -> e.startsWith("prepare")).count());

        bar.animateToMode(true);
        mode.finish();
        assertEquals("destroy", events.get(events.size() - 1));
        // finish clears the bar's actionMode, removes the views from the context view and leaves
        // hideOnContentScroll set on the overlay layout.
        assertNull(bar.actionMode);
        assertEquals(0, bar.contextView.getChildCount());
        assertTrue(bar.overlayLayout.hideOnContentScroll);
        // After finish the callback is gone: a click returns false, onMenuModeChange does nothing,
        // and a second finish does not reach onActionModeFinished, so destroy is logged once.
        assertFalse(mode.onMenuItemSelected(mode.getMenu(), item("Share")));
        mode.onMenuModeChange(mode.getMenu());
        mode.finish();
        assertEquals(1, events.stream().filter("destroy"::equals).count());
    }

    @Test
    public void finishWhileBarHiddenDefersTheCallback() {
        AppActionBar bar = bar();
        TaggedPair helper = wrapper();
        ActionModeImpl mode = new ActionModeImpl(bar, context, helper);
        bar.actionMode = mode;
        // With deferActionModeDestroy set, finish stores the mode and its callback on the bar
        // instead of calling onActionModeFinished, and it clears mode.callback.
        bar.deferActionModeDestroy = true;
        mode.finish();
        assertSame(mode, bar.deferredActionMode);
        assertSame(helper, bar.deferredCallback);
        assertFalse(events.contains("destroy"));
        assertNull(mode.callback);
    }

    private MenuBuilder menu(String... titles) {
        MenuBuilder menu = new MenuBuilder(context);
        for (String title : titles) {
            menu.add(title);
        }
        return menu;
    }

    @Test
    public void menuAdapterListsItemsWithoutTheCheckedOne() {
        MenuBuilder menu = menu("A", "B", "C");
        // Marking the middle entry as checked makes the adapter skip it. checkedPosition becomes 1
        // and the count drops from 3 to 2, so position 1 maps to C.
        menu.checkedItem = (MenuEntry) menu.entries.get(1);
        MenuAdapter adapter = new MenuAdapter(new MenuHost(context, menu));
        assertEquals(1, adapter.checkedPosition);
        assertEquals(2, adapter.getCount());
        assertEquals("A", adapter.getItem(0).title);
        assertEquals("C", adapter.getItem(1).title);

        // With a null convertView, getView builds a new MenuItemView row that carries the item's
        // title.
        MenuItemView row = (MenuItemView) adapter.getView(1, null, new FrameLayout(context));
        assertEquals("C", row.getText().toString());

        // A checked entry that is not in the menu leaves checkedPosition at -1 after the data
        // change, so all three entries are listed again.
        menu.checkedItem = new MenuEntry(menu, "elsewhere");
        adapter.notifyDataSetChanged();
        assertEquals(-1, adapter.checkedPosition);
        assertEquals(3, adapter.getCount());
    }

    @Test
    public void providerVisibilityChangeRebuildsTheListedItems() {
        MenuBuilder menu = menu("A", "B", "C");
        MenuAdapter adapter = new MenuAdapter(new MenuHost(context, menu));
        assertEquals(3, adapter.getCount());

        MenuEntry b = (MenuEntry) menu.entries.get(1);
        MenuVisibilityListener listener = new MenuVisibilityListener(new ActionProviderHost(), null);
        b.visible = false;
        // The listener has no menuItem yet, so the visibility change leaves the menu's items as
        // they were, even though b is hidden.
        listener.onActionProviderVisibilityChanged(false);
        assertEquals(3, menu.items.size());

        // Once the listener refers to b, the change rebuilds the items. The hidden b drops out,
        // leaving A and C, so C is at position 1.
        listener.menuItem = new MenuItemRef(b);
        listener.onActionProviderVisibilityChanged(false);
        assertEquals(2, adapter.getCount());
        assertEquals("C", adapter.getItem(1).title);
    }
}
