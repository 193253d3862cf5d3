package app.core;

import android.os.IBinder;
import android.os.Parcel;

/** Writes binder call arguments into parcels. */
public final class ParcelWriter {
    private ParcelWriter() {
    }

    public static void writeBinder(Parcel data, IBinder binder) {
        data.writeStrongBinder(binder);
    }
}
