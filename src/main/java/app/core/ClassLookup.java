package app.core;

import java.util.Collections;
import kotlin.reflect.KClass;

/** Finds the classes and types that metadata names, through this class loader (kotlin-reflect's findClassAcrossModuleDependencies). */
public final class ClassLookup {
    private ClassLookup() {
    }

    /** The class of that id, or the not-found stand-in that notFoundClasses keeps for it. */
    public static ClassDescriptor findClass(Module module, ClassKey classId, NotFoundClasses notFoundClasses) {
        String packageName = classId.packageFqName.fqName;
        String binaryName = (packageName.isEmpty() ? "" : packageName + ".") + classId.relativeClassName.fqName.replace('.', '$');
        try {
            return new ClassDescriptor(Class.forName(binaryName, false, ClassLookup.class.getClassLoader()));
        } catch (ClassNotFoundException e) {
            return notFoundClasses.getClass(classId);
        }
    }

    /** The Kotlin type of a Java type as annotation members declare them: int is kotlin.Int, int[] kotlin.IntArray, String[] kotlin.Array&lt;kotlin.String&gt;. */
    public static TopLevelType typeOf(Class type) {
        for (PrimitiveType primitive : PrimitiveType.values()) {
            String javaName = primitive.typeName.toLowerCase();
            if (type.getName().equals(javaName)) {
                return new BoundType(new TypeConstructor("kotlin." + primitive.typeName));
            }
            if (type.isArray() && type.getComponentType().getName().equals(javaName)) {
                return new BoundType(new TypeConstructor("kotlin." + primitive.typeName + "Array"));
            }
        }
        if (type.isArray()) {
            return new BoundType(new TypeConstructor("kotlin.Array"), Collections.singletonList(typeOf(type.getComponentType())));
        }
        if (type == String.class) {
            return new BoundType(new TypeConstructor("kotlin.String"));
        }
        if (type == Class.class) {
            return new ClassDescriptor(KClass.class).getDefaultType();
        }
        return new ClassDescriptor(type).getDefaultType();
    }
}
