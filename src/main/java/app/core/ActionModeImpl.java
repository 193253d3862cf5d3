/*
 * Implements an action mode whose title, subtitle and custom view live in the owning bar's context
 * view, while a callback pair builds its menu and handles its items. The constructor creates a
 * menu that reports back to this object. invalidate rebuilds that menu through
 * callback.onCreatePanelMenu, and item clicks go to the callback's primary. finish acts only while
 * the owner still points at this mode: it hands off or notifies the callback, clears it, animates
 * out and resets the owner's state. Once callback is null, menu-mode changes and item clicks do
 * nothing.
 */
package app.core;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

/**
 * Action mode shown in the action bar's context view.
 */
public final class ActionModeImpl extends BaseActionMode implements MenuCallback {
    public final Context context;
    public final MenuBuilder menu;
    /**
     * Not final because finish sets it to null; onMenuModeChange and onMenuItemSelected treat null
     * as a finished mode.
     */
    public TaggedPair callback;
    public final AppActionBar toolbarHolder;
    /**
     * Only the reference held here is weak, so getCustomView returns null when no view was set or
     * the view has been collected.
     */
    public WeakReference customViewRef;

    public ActionModeImpl(AppActionBar toolbarHolder, Context context, TaggedPair callback) {
        this.toolbarHolder = toolbarHolder;
        this.context = context;
        this.callback = callback;
        MenuBuilder menu = new MenuBuilder(context);
        // Items in this menu default to showing as actions when there is room.
        menu.showAsAction = MenuItem.SHOW_AS_ACTION_IF_ROOM;
        this.menu = menu;
        // Registering this object as the menu's callback routes item selection to
        // onMenuItemSelected and mode changes to onMenuModeChange.
        menu.callback = this;
    }

    @Override
    public void finish() {
        AppActionBar toolbarHolder = this.toolbarHolder;
        // A second finish, or a finish on a mode the owner has already replaced, falls through and
        // does nothing.
        if (toolbarHolder.actionMode == this) {
            // When destruction is deferred, the owner keeps this mode and its callback so it can
            // notify them later, instead of onActionModeFinished running now.
            if (toolbarHolder.deferActionModeDestroy) {
                toolbarHolder.deferredActionMode = this;
                toolbarHolder.deferredCallback = this.callback;
            } else {
                callback.onActionModeFinished(this);
            }
            // Clearing the field is safe in the deferred branch because the owner's
            // deferredCallback still holds the same reference.
            callback = null;
            toolbarHolder.animateToMode(false);
            ActionBarContextView contextView = toolbarHolder.contextView;
            // The mode is killed only when the context view has no close view (mClose is null).
            if (contextView.mClose == null) {
                contextView.killMode();
            }
            // Reapplies the owner's hideOnContentScroll value to the overlay layout.
            toolbarHolder.overlayLayout.setHideOnContentScrollEnabled(toolbarHolder.hideOnContentScroll);
            toolbarHolder.actionMode = null;
        }
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        TaggedPair helper = this.callback;
        if (helper == null) {
            return;
        }

        // The menu is rebuilt before the overflow menu is shown, so the overflow lists current
        // items.
        invalidate();

        MenuPresenter actionMenuPresenter = toolbarHolder.contextView.mActionMenuPresenter;
        if (actionMenuPresenter != null) {
            actionMenuPresenter.showOverflowMenu();
        }
    }

    @Override
    public View getCustomView() {
        WeakReference reference = this.customViewRef;
        if (reference != null) {
            return (View) reference.get();
        }
        return null;
    }

    @Override
    public MenuBuilder getMenu() {
        return this.menu;
    }

    @Override
    public MenuInflater getMenuInflater() {
        return new ActionMenuInflater(this.context);
    }

    @Override
    public CharSequence getSubtitle() {
        return this.toolbarHolder.contextView.getSubtitle();
    }

    @Override
    public CharSequence getTitle() {
        return this.toolbarHolder.contextView.getTitle();
    }

    @Override
    public void invalidate() {
        boolean active = this.toolbarHolder.actionMode == this;
        if (!active) {
            return;
        }

        MenuBuilder menu = this.menu;
        // Dispatch of item changes is paused while the callback refills the menu. The finally
        // block resumes it even if the callback throws.
        menu.stopDispatchingItemsChanged();

        try {
            callback.onCreatePanelMenu(this, menu);
        } finally {
            menu.startDispatchingItemsChanged();
        }
    }

    @Override
    public boolean isTitleOptional() {
        return this.toolbarHolder.contextView.mTitleOptional;
    }

    @Override
    public void setCustomView(View view) {
        this.toolbarHolder.contextView.setCustomView(view);
        // The view is still handed to the context view, which keeps its own reference to it.
        this.customViewRef = new WeakReference(view);
    }

    @Override
    public void setSubtitle(int resId) {
        // The resource id is resolved through the owner's context and then passed to the
        // CharSequence overload.
        setSubtitle(this.toolbarHolder.context.getResources().getString(resId));
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        TaggedPair cb = this.callback;
        if (cb != null) {
            // callback.primary must be a PanelMenuCallback or this cast fails; after finish,
            // clicks return false.
            return ((PanelMenuCallback) cb.primary).onMenuItemSelected(this, item);
        }
        return false;
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        this.toolbarHolder.contextView.setSubtitle(subtitle);
    }

    @Override
    public void setTitle(int resId) {
        setTitle(this.toolbarHolder.context.getResources().getString(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        this.toolbarHolder.contextView.setTitle(title);
    }

    @Override
    public void setTitleOptionalHint(boolean titleOptional) {
        // The hint is both stored in the inherited field and passed to the context view.
        this.titleOptionalHint = titleOptional;
        this.toolbarHolder.contextView.setTitleOptional(titleOptional);
    }
}
