/*
 * A FileNotFoundException subtype that carries only a message.
 */
package app.core;

import java.io.FileNotFoundException;

public final class ResourceNotFoundException extends FileNotFoundException {
    public ResourceNotFoundException(String message) {
        super(message);
    }
}
