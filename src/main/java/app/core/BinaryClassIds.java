package app.core;

public final class BinaryClassIds {
    private BinaryClassIds() {
    }

    /**
     * The id of a Java class: local and anonymous classes are local ids, nested classes extend their outer
     * class's id (a/B.C for a.B$C), others are top level. Primitive and array classes have none.
     */
    public static ClassKey classIdOf(Class<?> klass) {
        if (klass.isPrimitive() || klass.isArray()) {
            throw new IllegalArgumentException("Can't compute ClassId for type: " + klass);
        }
        DefaultValue fqName = new DefaultValue(klass.getName());
        if (klass.getEnclosingMethod() != null || klass.getEnclosingConstructor() != null || klass.getSimpleName().isEmpty()) {
            return new ClassKey(fqName.parent(), fqName.shortName(), true);
        }
        Class<?> outer = klass.getDeclaringClass();
        if (outer != null) {
            ClassKey outerId = classIdOf(outer);
            return new ClassKey(outerId.packageFqName,
                    new DefaultValue(outerId.relativeClassName.fqName + "." + klass.getSimpleName()), outerId.isLocal);
        }
        return new ClassKey(fqName.parent(), fqName.shortName());
    }
}
