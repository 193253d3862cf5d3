package app.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

/**
 * A view's saved state that keeps its superclass's state first in the parcel.
 */
public abstract class ParcelableState extends AbsSavedState {
    public ParcelableState(Parcelable superState) {
        super(superState);
    }

    public ParcelableState(Parcel source, ClassLoader loader) {
        super(source, loader);
    }
}
