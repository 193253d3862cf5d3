/*
 * Encodes a getInstallReferrer call as a binder transaction to the remote service and decodes the
 * Bundle that comes back.
 */
package app.core;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calls the install referrer service through its binder in another process.
 */
public final class ReferrerServiceProxy implements IGetInstallReferrerService {
    public final IBinder remote;

    public ReferrerServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public Bundle getInstallReferrer(Bundle request) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(ReferrerServiceStub.DESCRIPTOR);
            // The 1 marks a non-null Bundle argument, and the bundle itself follows it.
            data.writeInt(1);
            request.writeToParcel(data, 0);
            this.remote.transact(ReferrerServiceStub.TRANSACTION_GET_INSTALL_REFERRER, data, reply, 0);
            // If the service wrote an exception into the reply, it is thrown here before any
            // result is read.
            reply.readException();
            // A reply marker of zero means the service returned no bundle.
            return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
        } finally {
            // Both parcels are recycled in finally, so this also happens when transact or
            // readException throws.
            reply.recycle();
            data.recycle();
        }
    }
}
