package app.core;

/** A simple type made from its constructor, such as kotlin.Int (kotlin-reflect's SimpleType). */
public class BoundType extends TopLevelType {
    public final TypeConstructor constructor;

    public BoundType(TypeConstructor constructor) {
        this.constructor = constructor;
    }

    @Override
    public TypeConstructor getConstructor() {
        return constructor;
    }

    @Override
    public String toString() {
        return constructor.toString();
    }
}
