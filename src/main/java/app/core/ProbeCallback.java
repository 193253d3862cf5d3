package app.core;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.atomic.AtomicInteger;

/** Takes the isolated probe's reply: its code (arg1) goes to result and the waiting thread is woken. */
public final class ProbeCallback implements Handler.Callback {
    private final AtomicInteger result;
    private final Object lock;

    public ProbeCallback(AtomicInteger result, Object lock) {
        this.result = result;
        this.lock = lock;
    }

    @Override
    public boolean handleMessage(Message message) {
        synchronized (lock) {
            result.set(message.arg1);
            lock.notifyAll();
        }
        return true;
    }
}
