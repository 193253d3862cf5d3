package app.core;

import com.facebook.react.bridge.Promise;

/** Settles a VPN start's promise once the start is finished; kind 4: the VPN is up, resolved with true. */
public final class BoxCloseResult implements BoxCloseCallback {
    public final int kind;
    public final Promise promise;

    public BoxCloseResult(int kind, Promise promise) {
        this.kind = kind;
        this.promise = promise;
    }

    @Override
    public Object invoke() {
        promise.resolve(Boolean.TRUE);
        return kotlin.Unit.INSTANCE;
    }
}
