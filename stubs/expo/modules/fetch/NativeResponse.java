// Stand-in for expo-fetch's NativeResponse (expo.modules.fetch, npm only): a native fetch response whose body has
// been received; cancelStreaming() cancels its streaming, waitFor(states, callback) calls back with the state
// when it is one of states.
package expo.modules.fetch;

import java.util.List;

import kotlin.jvm.functions.Function1;

public class NativeResponse {
    public final byte[] body;
    public ResponseState state = ResponseState.BODY_COMPLETED;

    public NativeResponse(byte[] body) {
        this.body = body;
    }

    public void cancelStreaming() {
        this.state = ResponseState.BODY_STREAMING_CANCELLED;
    }

    public void waitFor(List states, Function1 callback) {
        if (states.contains(this.state)) {
            callback.invoke(this.state);
        }
    }
}
