package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads parcelables back from a parcel; kind 2 makes a CheckableSavedState, kind 4 a PairParcelable.
 */
public final class ParcelableCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelableCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return kind == 4 ? new PairParcelable(source) : new CheckableSavedState(source);
    }

    @Override
    public Object[] newArray(int size) {
        return kind == 4 ? new PairParcelable[size] : new CheckableSavedState[size];
    }
}
