package app.core;

import java.util.List;

/** An array constant: its elements, each a LiteralBase (kotlin-reflect's ArrayValue). */
public abstract class ArrayValue extends LiteralBase {
    public ArrayValue(List value) {
        super(value);
    }
}
