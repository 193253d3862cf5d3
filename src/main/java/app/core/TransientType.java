/*
 * Wraps a TopLevelType as a receiver value whose text form prefixes the type with a transient
 * marker.
 */
package app.core;

public final class TransientType extends ReceiverValue {
    public TransientType(TopLevelType topLevelType) {
        super(topLevelType);
    }

    @Override
    public final String toString() {
        return "{Transient} : " + getType();
    }
}
