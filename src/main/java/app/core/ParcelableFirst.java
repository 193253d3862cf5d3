/*
 * Carries a notification action's identifier and title across a Parcel. writeToParcel writes the
 * identifier and then the title, and CREATOR reads the two strings back in that same order.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/** The action that a notification response was given through (its identifier and title). */
public class ParcelableFirst implements Parcelable {
    public static final Parcelable.Creator<ParcelableFirst> CREATOR = new Parcelable.Creator<ParcelableFirst>() {
        @Override
        public ParcelableFirst createFromParcel(Parcel in) {
            // The reads must follow the write order in writeToParcel; if either side swapped, the
            // title would land in identifier.
            return new ParcelableFirst(in.readString(), in.readString());
        }

        @Override
        public ParcelableFirst[] newArray(int size) {
            return new ParcelableFirst[size];
        }
    };
    public final String identifier;
    public final String title;

    public ParcelableFirst(String identifier, String title) {
        this.identifier = identifier;
        this.title = title;
    }

    @Override
    public int describeContents() {
        // Nothing written holds a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(title);
    }
}
