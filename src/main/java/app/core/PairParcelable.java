/*
 * Parcelable pair of two parcelable parts, written to and read back from a Parcel in a fixed
 * order.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public class PairParcelable implements Parcelable {
    public static final Parcelable.Creator<PairParcelable> CREATOR = new ParcelableCreator(4);
    public final ParcelableFirst first;
    public final ParcelableSecond second;

    public PairParcelable(ParcelableFirst first, ParcelableSecond second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // first must be written before second because the Parcel constructor reads them back in
        // that same order; the incoming flags are not passed on, so each part gets 0.
        dest.writeParcelable(this.first, 0);
        dest.writeParcelable(this.second, 0);
    }

    public PairParcelable(Parcel in) {
        // Both reads use this class's class loader to find the classes of the parts.
        this.first = (ParcelableFirst) in.readParcelable(getClass().getClassLoader());
        this.second = (ParcelableSecond) in.readParcelable(getClass().getClassLoader());
    }
}
