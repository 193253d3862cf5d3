/*
 * Carries a presented notification's identifier and display time across a Parcel. writeToParcel
 * writes the identifier string and then the time as a long, and CREATOR reads them back in that
 * order.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/** A notification that was presented: its request identifier and the time it was shown. */
public class ParcelableSecond implements Parcelable {
    public static final Parcelable.Creator<ParcelableSecond> CREATOR = new Parcelable.Creator<ParcelableSecond>() {
        @Override
        public ParcelableSecond createFromParcel(Parcel in) {
            // readString has to come before readLong to match writeToParcel; reading in another
            // order would misread the parcel's bytes.
            return new ParcelableSecond(in.readString(), in.readLong());
        }

        @Override
        public ParcelableSecond[] newArray(int size) {
            return new ParcelableSecond[size];
        }
    };
    public final String identifier;
    public final long date;

    public ParcelableSecond(String identifier, long date) {
        this.identifier = identifier;
        this.date = date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeLong(date);
    }
}
