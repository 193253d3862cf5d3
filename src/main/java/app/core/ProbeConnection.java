package app.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/** Once the isolated probe is bound, asks it for its code, to be answered to replyTo; a lost probe wakes the waiter. */
public final class ProbeConnection implements ServiceConnection {
    private final Messenger replyTo;
    private final Object lock;

    public ProbeConnection(Messenger replyTo, Object lock) {
        this.replyTo = replyTo;
        this.lock = lock;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Message request = Message.obtain();
        request.replyTo = replyTo;
        try {
            new Messenger(service).send(request);
        } catch (RemoteException e) {
            onServiceDisconnected(name);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        synchronized (lock) {
            lock.notifyAll();
        }
    }
}
