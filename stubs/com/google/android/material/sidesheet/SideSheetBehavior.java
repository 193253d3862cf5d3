// Stand-in for Material's SideSheetBehavior: state is the sheet's state (2 settling), viewDragHelper the drag helper
// that settles its view, setStateInternal sets the state.
package com.google.android.material.sidesheet;

import app.core.ViewDragHelper;

public class SideSheetBehavior {
    public int state;
    public ViewDragHelper viewDragHelper;

    public void setStateInternal(int state) {
        this.state = state;
    }
}
