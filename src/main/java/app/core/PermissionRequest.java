package app.core;

/** The options that JS passes to a notification permission request. */
public class PermissionRequest {
}
