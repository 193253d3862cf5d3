package app.core;

import java.util.List;

/** An array constant of a known array type (kotlin-reflect's TypedArrayValue). */
public final class TypedArrayValue extends ArrayValue {
    public final TopLevelType type;

    public TypedArrayValue(List value, TopLevelType type) {
        super(value);
        this.type = type;
    }

    @Override
    public TopLevelType getType(Module module) {
        return type;
    }
}
