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

    public BoundType getAnyType() {
        return new BoundType(new TypeConstructor("kotlin.Any"));
    }

    public TopLevelType getStringType() {
        return new BoundType(new TypeConstructor("kotlin.String"));
    }

    /** The element type of an array type: kotlin.Int for kotlin.IntArray, T for kotlin.Array<T>. */
    public TopLevelType getArrayElementType(TopLevelType arrayType) {
        String name = arrayType.getConstructor().name;
        if (name.equals("kotlin.Array")) {
            return (TopLevelType) ((BoundType) arrayType).arguments.get(0);
        }
        for (PrimitiveType type : PrimitiveType.values()) {
            if (name.equals("kotlin." + type.typeName + "Array")) {
                return typeOf(type);
            }
        }
        throw new IllegalStateException("not an array: " + arrayType);
    }
}
