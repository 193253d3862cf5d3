package app.core;

import java.lang.reflect.Type;

/** The Java type of a parameter that several Java parameters make up. */
public final class CompoundType implements Type {
    public final Type[] types;

    public CompoundType(Type[] types) {
        this.types = types;
    }
}
