/*
 * A ServiceConnection with two modes, chosen by the constructor used. In mode 0, connecting stores
 * a referrer service interface on a ReferrerClient, sets its state to 2 and reports setup finished
 * with 0. Disconnecting clears the service, sets state 0 and rejects the promise. In mode 1,
 * connecting sends a message to the bound service with a reply Messenger. A send failure or a
 * disconnect wakes threads waiting on the owner's monitor.
 */
package app.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.Messenger;

import expo.modules.kotlin.Promise;

public final class InstallReferrerConnection implements ServiceConnection {
    /**
     * Set only by the constructors: 0 by the ReferrerClient one, 1 by the Messenger one. Both
     * callbacks switch on it.
     */
    public final int mode;
    /**
     * The meaning depends on mode. In mode 0 callbackTarget is a StreamDataSource and owner a
     * ReferrerClient; in mode 1 they are a reply Messenger and a lock object.
     */
    public final Object callbackTarget;
    public final Object owner;

    public InstallReferrerConnection(ReferrerClient owner, StreamDataSource callbackTarget) {
        mode = 0;
        this.owner = owner;
        this.callbackTarget = callbackTarget;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        switch (mode) {
            case 0: {
                StaticHelpers.logInfo("Install Referrer service connected.");
                ReferrerClient client = (ReferrerClient) owner;
                IGetInstallReferrerService referrerService;
                if (service == null) {
                    referrerService = null;
                } else {
                    // A local IGetInstallReferrerService is used directly; any other binder is wrapped
                    // in a proxy. A null binder leaves the client's service null.
                    IInterface localInterface = service.queryLocalInterface("o.WI");
                    referrerService = localInterface instanceof IGetInstallReferrerService ? (IGetInstallReferrerService) localInterface : new ReferrerServiceProxy(service);
                }
                client.service = referrerService;
                // State is 2 after a connection and 0 after a disconnection.
                client.state = 2;
                ((StreamDataSource) this.callbackTarget).onSetupFinished(0);
                return;
            }
            default:
                try {
                    Messenger messenger = new Messenger(service);
                    Message message = Message.obtain();
                    message.what = 19769;
                    // replyTo lets the bound service answer through the Messenger passed to the
                    // mode-1 constructor.
                    message.replyTo = (Messenger) callbackTarget;
                    message.setData(new Bundle());
                    messenger.send(message);
                } catch (Throwable e) {
                    Object lock = owner;
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }
                return;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        switch (this.mode) {
            case 0: {
                StaticHelpers.logWarning("Install Referrer service disconnected.");
                ReferrerClient client = (ReferrerClient) this.owner;
                client.service = null;
                client.state = 0;
                ((Promise) ((StreamDataSource) this.callbackTarget).promise).reject("ERR_APPLICATION_INSTALL_REFERRER_SERVICE_DISCONNECTED", "Connection to install referrer service was lost.", null);
                return;
            }
            default: {
                Object lock = this.owner;
                synchronized (lock) {
                    lock.notifyAll();
                }
                return;
            }
        }
    }

    public InstallReferrerConnection(Messenger callbackTarget, Object owner) {
        mode = 1;
        this.callbackTarget = callbackTarget;
        this.owner = owner;
    }
}
