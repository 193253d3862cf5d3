// Stand-in for React Native's SimpleSettableFuture: a value that one thread sets and another waits for.
package com.facebook.react.common.futures;

import java.util.concurrent.CountDownLatch;

public class SimpleSettableFuture<T> {
    private final CountDownLatch done = new CountDownLatch(1);
    private T value;

    public void set(T value) {
        this.value = value;
        done.countDown();
    }

    public T get() throws InterruptedException {
        done.await();
        return value;
    }
}
