// Stand-in for expo-fetch's NativeRequest (expo.modules.fetch, npm only): a native fetch request that cancel() cancels.
package expo.modules.fetch;

public class NativeRequest {
    public boolean cancelled;

    public void cancel() {
        this.cancelled = true;
    }
}
