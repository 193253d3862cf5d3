// Stand-in for Expo's expo.modules.kotlin.Promise: the promise an async module function settles for its JS caller.
package expo.modules.kotlin;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message, Throwable cause);
}
