package app.core;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The install referrer service of the Play Store.
 */
public interface IGetInstallReferrerService extends IInterface {
    Bundle getInstallReferrer(Bundle request) throws RemoteException;
}
