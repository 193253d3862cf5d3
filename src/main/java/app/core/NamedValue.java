/*
 * Value wrapper around a possibly null string, with equality and hashing based only on that
 * string; EMPTY holds null.
 */
package app.core;

import java.util.Arrays;

public final class NamedValue {
    public static final NamedValue EMPTY = new NamedValue(null);
    public final String text;

    public NamedValue(String str) {
        this.text = str;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        NamedValue namedValue = other instanceof NamedValue ? (NamedValue) other : null;
        // Any argument that is not a NamedValue, including null, compares unequal; the texts are
        // compared with Equality.areEqual.
        return namedValue != null && Equality.areEqual(this.text, namedValue.text);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.text});
    }
}
