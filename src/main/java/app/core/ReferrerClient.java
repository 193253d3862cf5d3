package app.core;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

/**
 * Client of the install referrer service. state is 0 while disconnected and 2 once connected.
 */
public final class ReferrerClient {
    public final Context context;
    public IGetInstallReferrerService service;
    public int state;

    public ReferrerClient(Context context) {
        this.context = context;
    }

    /**
     * Asks the connected service for the referrer this package was installed with.
     */
    public String getInstallReferrer() throws RemoteException {
        if (this.state != 2 || this.service == null) {
            throw new IllegalStateException("Service not connected. Please start a connection before using the service.");
        }
        Bundle request = new Bundle();
        request.putString("package_name", this.context.getPackageName());
        return this.service.getInstallReferrer(request).getString("install_referrer");
    }
}
