package app.core;

import java.util.Collections;
import kotlin.reflect.KClass;

/** A class literal such as String::class or Array&lt;Int&gt;::class (kotlin-reflect's KClassValue); its value is the ArrayTypeName. */
public final class ClassLiteralValue extends LiteralBase {
    public ClassLiteralValue(ClassKey classId, int arrayDimensions) {
        super(new ArrayTypeName(classId, arrayDimensions));
    }

    /** KClass of the named class, wrapped in kotlin.Array once per array dimension. */
    @Override
    public TopLevelType getType(Module module) {
        ArrayTypeName literal = (ArrayTypeName) value;
        TopLevelType type = new BoundType(new TypeConstructor(literal.elementType.asSingleFqName().fqName));
        for (int i = 0; i < literal.rank; i++) {
            type = new BoundType(new TypeConstructor("kotlin.Array"), Collections.singletonList(type));
        }
        return new BoundType(new ClassDescriptor(KClass.class).getDefaultType().constructor, Collections.singletonList(type));
    }
}
