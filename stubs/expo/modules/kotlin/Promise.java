// Stand-in for Expo's expo.modules.kotlin.Promise: the promise an async module function settles for its JS caller.
package expo.modules.kotlin;

import expo.modules.kotlin.exception.CodedException;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message, Throwable cause);

    default void reject(CodedException exception) {
        reject(exception.getCode(), exception.getMessage(), exception.getCause());
    }
}
