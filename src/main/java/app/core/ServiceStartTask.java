package app.core;

import com.facebook.react.bridge.Promise;
import com.pelvalin.kaiLian.box.Library;

/**
 * Rejects a VPN start's promise with VPN_SERVICE_START_FAILED when no result came: kind 0, no status broadcast
 * within the start timeout; kind 1, the broadcast came without an intent.
 */
public final class ServiceStartTask implements BoxCloseCallback {
    public final Promise promise;
    public final Library library;
    public final int kind;

    public ServiceStartTask(Promise promise, Library library, int kind) {
        this.promise = promise;
        this.library = library;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        String message = kind == 0 ? "VPN service start timed out" : "Received null intent";
        promise.reject("VPN_SERVICE_START_FAILED", message, new RuntimeException(message),
                library.buildDeviceClassUserInfo("vpn_service_start_failed", "", null, null, null));
        return kotlin.Unit.INSTANCE;
    }
}
