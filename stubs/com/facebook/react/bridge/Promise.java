// Stand-in for React Native's Promise: the promise a module method settles for its JS caller.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    /** Rejects with a code, a message, the cause and extra user info for JS (each may be null). */
    void reject(String code, String message, Throwable throwable, WritableMap userInfo);

    default void reject(String code, String message) {
        reject(code, message, null, null);
    }

    default void reject(String code, String message, Throwable throwable) {
        reject(code, message, throwable, null);
    }
}
