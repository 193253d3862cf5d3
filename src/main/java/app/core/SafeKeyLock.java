package app.core;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/** The write lock of one cache key and how many threads want it. */
public final class SafeKeyLock {
    public final Lock lock = new ReentrantLock();
    public int interestedThreads;
}
