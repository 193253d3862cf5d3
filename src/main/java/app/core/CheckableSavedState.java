/*
 * Saves a view's checked flag across state restore: writeToParcel appends it as one byte after the
 * superclass state, and the parcel constructor reads that byte back in the same order.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class CheckableSavedState extends View.BaseSavedState {

    public boolean checked;

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeByte((byte) (this.checked ? 1 : 0));
    }

    public CheckableSavedState(Parcel parcel) {
        super(parcel);
        this.checked = parcel.readByte() != 0;
    }

    public CheckableSavedState(Parcelable parcelable) {
        super(parcelable);
    }

    public static final Parcelable.Creator<CheckableSavedState> CREATOR = new ParcelableCreator(2);
}
