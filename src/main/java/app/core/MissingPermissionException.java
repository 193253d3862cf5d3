package app.core;

import expo.modules.kotlin.exception.CodedException;

/** A module that the call needs is not registered. */
public final class MissingPermissionException extends CodedException {
    public MissingPermissionException(Object moduleClass) {
        super("ERR_MODULE_NOT_FOUND", moduleClass + " module not found, make sure that everything is linked correctly", null);
    }
}
