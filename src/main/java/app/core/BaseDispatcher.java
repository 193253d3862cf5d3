package app.core;

import java.util.EnumMap;

/** The built-in types of a module (kotlin-reflect's KotlinBuiltIns): one shared type per primitive. */
public class BaseDispatcher {
    private final EnumMap<PrimitiveType, TopLevelType> primitiveTypes = new EnumMap<>(PrimitiveType.class);

    /** The type of a primitive, such as kotlin.Boolean; the same object on every call. */
    public synchronized TopLevelType typeOf(PrimitiveType type) {
        TopLevelType result = primitiveTypes.get(type);
        if (result == null) {
            result = new BoundType(new TypeConstructor("kotlin." + type.typeName));
            primitiveTypes.put(type, result);
        }
        return result;
    }
}
