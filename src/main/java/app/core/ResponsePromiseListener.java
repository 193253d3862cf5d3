package app.core;

import java.nio.charset.StandardCharsets;

import expo.modules.fetch.NativeResponse;
import expo.modules.kotlin.Promise;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Settles a promise with a response's body once the body is complete: kind 0 with its bytes,
 * kind 1 with its text in UTF-8.
 */
public final class ResponsePromiseListener implements Function1 {
    public final NativeResponse response;
    public final Promise promise;
    public final int kind;

    public ResponsePromiseListener(NativeResponse response, Promise promise, int kind) {
        this.response = response;
        this.promise = promise;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object state) {
        byte[] body = this.response.body;
        this.promise.resolve(this.kind == 0 ? body : new String(body, StandardCharsets.UTF_8));
        return Unit.INSTANCE;
    }
}
