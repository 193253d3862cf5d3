package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads saved states that need a class loader back from a parcel; kind 8 makes a BundleSavedState.
 */
public final class SavedStateCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public SavedStateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source, ClassLoader loader) {
        return new BundleSavedState(source, loader);
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return new BundleSavedState(source, null);
    }

    @Override
    public Object[] newArray(int size) {
        return new BundleSavedState[size];
    }
}
