package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/** Calls to Play services' module loader over its binder (IDynamiteLoader). */
public final class LoaderService {
    public final IBinder remote;

    public LoaderService(IBinder remote) {
        this.remote = remote;
    }

    /** A new call's arguments, starting with the interface token. */
    public Parcel obtainData() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.gms.dynamite.IDynamiteLoader");
        return data;
    }

    /** Sends call code with data (then recycled) and gives the reply, past its exception header. */
    public Parcel transact(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    /** Queries the cronet module: the reply's binder wraps the cursor of its version. */
    public IBinder queryModule(BinderWrapper context, boolean forceStaging, Long startTime) throws RemoteException {
        Parcel data = obtainData();
        ParcelWriter.writeBinder(data, context);
        data.writeString("com.google.android.gms.cronet_dynamite");
        data.writeInt(forceStaging ? 1 : 0);
        data.writeLong(startTime);
        Parcel reply = transact(data, 7);
        IBinder result = reply.readStrongBinder();
        reply.recycle();
        return result;
    }
}
