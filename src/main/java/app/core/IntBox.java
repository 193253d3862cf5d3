/*
 * Mutable holder of a single int whose text form is just that number.
 */
package app.core;

import java.io.Serializable;

public final class IntBox implements Serializable {
    public int value;

    @Override // java.lang.Object
    public final String toString() {
        return String.valueOf(this.value);
    }
}
