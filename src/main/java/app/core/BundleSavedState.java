/*
 * Saved view state that carries an extra Bundle through a Parcel alongside the superclass state.
 */
package app.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class BundleSavedState extends ParcelableState {
    public static final Parcelable.Creator<BundleSavedState> CREATOR = new SavedStateCreator(8);
    public Bundle bundle;

    /**
     * Reads the superclass state before the bundle, the same order writeToParcel writes them. A
     * null loader falls back to this class's own loader.
     */
    public BundleSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        if (classLoader == null) {
            classLoader = BundleSavedState.class.getClassLoader();
        }
        this.bundle = parcel.readBundle(classLoader);
    }

    public BundleSavedState(Parcelable parcelable) {
        super(parcelable);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeBundle(this.bundle);
    }
}
