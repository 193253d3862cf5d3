/*
 * Describes a Kotlin type by its classifier, its argument list and its nullability, compares and
 * hashes on all three, and renders it as text. Each argument's text comes from
 * TypeArgument.toString, so star arguments appear as "*".
 */
package app.core;

import java.lang.invoke.MethodType;
import java.util.List;

/** A Kotlin type: a classifier, its type arguments and whether it is nullable (Kotlin's KType). */
public final class TypeReference {
    public final ServiceProxy classifier;
    public final List<TypeArgument> arguments;
    public final boolean isMarkedNullable;

    public TypeReference(ServiceProxy classifier, List<TypeArgument> arguments, boolean isMarkedNullable) {
        this.classifier = classifier;
        this.arguments = arguments;
        this.isMarkedNullable = isMarkedNullable;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof TypeReference)) {
            return false;
        }
        TypeReference type = (TypeReference) other;
        return classifier.equals(type.classifier) && arguments.equals(type.arguments) && isMarkedNullable == type.isMarkedNullable;
    }

    @Override
    public int hashCode() {
        // Mixes the same three parts that equals compares, so equal references hash alike.
        return (classifier.hashCode() * 31 + arguments.hashCode()) * 31 + Boolean.hashCode(isMarkedNullable);
    }

    /** Renders as e.g. "java.util.List<java.lang.String>?". */
    @Override
    public String toString() {
        return render(false);
    }

    /** The rendering of toString; with convertPrimitiveToWrapper a primitive type renders as its wrapper ("java.lang.Integer"). */
    public String render(boolean convertPrimitiveToWrapper) {
        // For a primitive classifier such as int, wrapping the return type of the one-type method
        // signature gives Integer; other classes pass through unchanged.
        Class jClass = convertPrimitiveToWrapper ? MethodType.methodType(classifier.jClass).wrap().returnType() : classifier.jClass;
        // Array classes use the simple name, e.g. "String[]", since getName would give a JVM
        // descriptor such as "[Ljava.lang.String;".
        StringBuilder text = new StringBuilder(jClass.isArray() ? jClass.getSimpleName() : jClass.getName());
        if (!arguments.isEmpty()) {
            text.append('<');
            for (int i = 0; i < arguments.size(); i++) {
                text.append(i == 0 ? "" : ", ").append(arguments.get(i));
            }
            text.append('>');
        }
        return isMarkedNullable ? text.append('?').toString() : text.toString();
    }
}
