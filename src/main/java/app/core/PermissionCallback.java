/*
 * Resolves a permission request's promise with the status bundle that PermissionsModule builds
 * from whether the first entry of Assertions.PERMISSIONS was granted.
 */
package app.core;

import expo.modules.kotlin.Promise;

import java.util.Map;

/** Answers a permission request: the promise resolves with the notification permission status. */
public final class PermissionCallback {
    private final PermissionsModule module;
    private final Promise promise;
    public final int kind;

    public PermissionCallback(PermissionsModule module, Promise promise, int kind) {
        this.module = module;
        this.promise = promise;
        this.kind = kind;
    }

    public void onResult(Map<String, Boolean> grants) {
        // A missing or null entry in grants counts as denied, because only Boolean.TRUE passes the
        // check.
        promise.resolve(module.statusBundle(Boolean.TRUE.equals(grants.get(Assertions.PERMISSIONS[0]))));
    }
}
