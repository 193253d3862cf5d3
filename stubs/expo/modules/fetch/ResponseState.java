// Stand-in for expo-fetch's ResponseState (expo.modules.fetch, npm only): the states of a native fetch response.
package expo.modules.fetch;

public enum ResponseState {
    BODY_COMPLETED,
    BODY_STREAMING_CANCELLED
}
