// Stand-in for Material's SideSheetBehavior (its R8-named members): h is the sheet's state (2 settling), i the drag
// helper that settles its view, t sets the state.
package com.google.android.material.sidesheet;

import app.core.SheetState;

public class SideSheetBehavior {
    public int h;
    public SheetState i;

    public void t(int state) {
        h = state;
    }
}
