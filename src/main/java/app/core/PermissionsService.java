package app.core;

/** The permissions service that modules ask for runtime permissions through. */
public interface PermissionsService {
    void askForPermissions(PermissionCallback listener, String... permissions);
}
