package app.core;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * A simple type made from its constructor and type arguments, such as kotlin.Int or kotlin.Array&lt;kotlin.String&gt;
 * (kotlin-reflect's SimpleType). Types with equal constructors and arguments are equal.
 */
public class BoundType extends TopLevelType {
    public final TypeConstructor constructor;
    public final List arguments;

    public BoundType(TypeConstructor constructor) {
        this(constructor, Collections.emptyList());
    }

    public BoundType(TypeConstructor constructor, List arguments) {
        this.constructor = constructor;
        this.arguments = arguments;
    }

    @Override
    public TypeConstructor getConstructor() {
        return constructor;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BoundType && constructor.equals(((BoundType) other).constructor)
                && arguments.equals(((BoundType) other).arguments);
    }

    @Override
    public int hashCode() {
        return constructor.hashCode() * 31 + arguments.hashCode();
    }

    @Override
    public String toString() {
        return arguments.isEmpty() ? constructor.toString() : constructor + "<" + ((List<Object>) arguments).stream().map(String::valueOf).collect(Collectors.joining(", ")) + ">";
    }
}
