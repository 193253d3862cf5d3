/*
 * Pair of two booleans, passed unchanged to the BasePair constructor.
 */
package app.core;

public final class BooleanPair extends BasePair {
    public BooleanPair(boolean first, boolean second) {
        super(first, second);
    }
}
