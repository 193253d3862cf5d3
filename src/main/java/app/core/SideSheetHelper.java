package app.core;

import com.google.android.material.sidesheet.SideSheetBehavior;

/** Lets a side sheet settle into targetState, one animation frame at a time (Material's state settling tracker). */
public final class SideSheetHelper {
    public final SideSheetBehavior behavior;
    public int targetState;
    public boolean settlingPosted;

    public SideSheetHelper(SideSheetBehavior behavior) {
        this.behavior = behavior;
    }

    /** Posts the next settling step for the sheet's view, unless one is already posted. */
    public void continueSettling(int targetState) {
        this.targetState = targetState;
        if (!settlingPosted) {
            behavior.viewDragHelper.view.postOnAnimation(new ActionRunnable(25, this));
            settlingPosted = true;
        }
    }
}
