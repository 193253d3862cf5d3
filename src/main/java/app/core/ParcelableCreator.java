package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads parcelables back from a parcel; kind 4 makes a PairParcelable.
 */
public final class ParcelableCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelableCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return new PairParcelable(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new PairParcelable[size];
    }
}
