/*
 * Records how code under test settles a React Native promise: resolve and reject store the outcome
 * in volatile fields and set settled last, and await drives Robolectric's main looper until
 * settled is true.
 */
package com.pelvalin.kaiLian.box;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

/** A promise as JS holds it: records how it was settled; await runs the main looper until then. */
public final class RecordingPromise implements Promise {
    public volatile boolean settled;
    public volatile Object resolved;
    public volatile String code;
    public volatile String message;
    public volatile WritableMap userInfo;

    @Override
    public void resolve(Object value) {
        resolved = value;
        settled = true;
    }

    @Override
    public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
        this.code = code;
        this.message = message;
        this.userInfo = userInfo;
        settled = true;
    }

    public RecordingPromise await() throws InterruptedException {
        // Gives up after ten seconds; each pass runs the main looper's queued work, then sleeps 10
        // ms.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!settled && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!settled) {
            throw new AssertionError("the promise was not settled");
        }
        return this;
    }

    @Override
    public String toString() {
        // A rejection is recognised by a non-null code, so a reject with a null code prints as
        // resolved.
        return code == null ? "resolved " + resolved : "rejected " + code + ": " + message + " " + userInfo;
    }
}
