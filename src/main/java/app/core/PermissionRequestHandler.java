/*
 * Two-argument function that answers permission calls from a module, with the branch chosen by
 * kind: kind 0 reports the current permission status, and any other kind asks for permissions.
 * Both branches take a Promise as the second argument and return Unit. The newer path runs only
 * when both the app's target SDK and the device are at API 33 (TIRAMISU) or above; otherwise both
 * kinds fall back to the module's legacy resolution. Any throwable raised inside is rethrown
 * unchanged.
 */
package app.core;

import android.os.Build;

import expo.modules.kotlin.Promise;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function2;

public final class PermissionRequestHandler implements Function2 {
    public final int kind;
    public final PermissionsModule module;

    public PermissionRequestHandler(PermissionsModule permissionsModule, int kind) {
        this.kind = kind;
        this.module = permissionsModule;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        try {
            Unit unit = Unit.INSTANCE;
            PermissionsModule permissionsModule = this.module;
            switch (this.kind) {
                case 0:
                    Object[] args = (Object[]) first;
                    Promise promise = (Promise) second;
                    Intrinsics.checkNotNullParameter(args, "<unused var>");
                    Intrinsics.checkNotNullParameter(promise, "promise");
                    // Both the target SDK and the device level must reach TIRAMISU; if either is
                    // lower, the legacy path resolves the promise instead.
                    if (permissionsModule.getModuleContext().getApplicationContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        permissionsModule.getPermissionStatus(promise);
                    } else {
                        PermissionsModule.resolveLegacyPermissions(permissionsModule, promise);
                    }
                    return unit;
                default:
                    Object[] requestArgs = (Object[]) first;
                    Promise promise2 = (Promise) second;
                    Intrinsics.checkNotNullParameter(requestArgs, "<destruct>");
                    Intrinsics.checkNotNullParameter(promise2, "promise");
                    // Element 0 is cast to PermissionRequest before any branch, so an empty array
                    // or a different type fails here.
                    PermissionRequest permissionRequest = (PermissionRequest) requestArgs[0];
                    if (permissionsModule.getModuleContext().getApplicationContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        PermissionsService permissionsService = permissionsModule.getAppContext().getPermissions();
                        // A missing permissions service raises MissingPermissionException naming
                        // the service class, and the promise is not resolved.
                        if (permissionsService == null) {
                            throw new MissingPermissionException(ServiceFactory.factory.proxy(PermissionsService.class));
                        }
                        // Only the first entry of Assertions.PERMISSIONS is requested, and the
                        // PermissionCallback built with tag 1 receives the result along with the
                        // promise.
                        permissionsService.askForPermissions(new PermissionCallback(permissionsModule, promise2, 1), Arrays.copyOf(Assertions.PERMISSIONS, 1));
                    } else {
                        PermissionsModule.resolveLegacyPermissions(permissionsModule, promise2);
                    }
                    return unit;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
