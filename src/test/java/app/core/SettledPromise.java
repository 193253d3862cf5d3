/*
 * Records how a Promise was settled so a test can check it. Either resolve or reject stores its
 * outcome and releases a one-shot latch, and await blocks up to ten seconds for that release,
 * failing with an AssertionError if it never comes.
 */
package app.core;

import expo.modules.kotlin.Promise;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A promise that records how it was settled and lets a test wait for it. */
final class SettledPromise implements Promise {
    /**
     * Count one: the first settle releases every waiter, and later settles only overwrite the
     * stored fields.
     */
    private final CountDownLatch settled = new CountDownLatch(1);
    /**
     * volatile so a test thread reading these sees a value written from the thread that settled
     * the promise.
     */
    volatile Object resolved;
    volatile String rejectedCode;

    @Override
    public void resolve(Object value) {
        resolved = value;
        settled.countDown();
    }

    @Override
    public void reject(String code, String message, Throwable cause) {
        // Only the code is kept: the message and cause are dropped.
        rejectedCode = code;
        settled.countDown();
    }

    SettledPromise await() throws InterruptedException {
        if (!settled.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("the promise was not settled");
        }
        return this;
    }

    boolean isSettled() {
        return settled.getCount() == 0;
    }
}
