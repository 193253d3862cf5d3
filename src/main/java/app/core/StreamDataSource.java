package app.core;

import android.os.RemoteException;

import expo.modules.kotlin.Promise;

/**
 * Listener of an install referrer request: once the connection is set up, settles the promise
 * with the referrer, or rejects it.
 */
public final class StreamDataSource {
    public final Object promise;
    public final ReferrerClient client;

    public StreamDataSource(ReferrerClient client, Promise promise) {
        this.client = client;
        this.promise = promise;
    }

    public void onSetupFinished(int responseCode) {
        Promise promise = (Promise) this.promise;
        if (responseCode != 0) {
            promise.reject("ERR_APPLICATION_INSTALL_REFERRER", "General error retrieving the install referrer: response code " + responseCode, null);
            return;
        }
        try {
            promise.resolve(this.client.getInstallReferrer());
        } catch (RemoteException e) {
            promise.reject("ERR_APPLICATION_INSTALL_REFERRER_REMOTE_EXCEPTION", "RemoteException getting install referrer information.", e);
        }
    }
}
