// Stand-in for expo-fetch's NativeRequest (expo.modules.fetch, npm only): a native fetch request; a() cancels it.
package expo.modules.fetch;

public class NativeRequest {
    public boolean cancelled;

    public void a() {
        this.cancelled = true;
    }
}
