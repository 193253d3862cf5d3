package app.core;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The install referrer service of the Play Store (an R8 name).
 */
public interface WI extends IInterface {
    Bundle getInstallReferrer(Bundle request) throws RemoteException;
}
