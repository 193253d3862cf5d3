/*
 * Describes one reflected method parameter: its type, raw annotation array, optional name and
 * vararg flag. Annotation lookup and listing both delegate to Reflection over the stored array.
 * toString produces class name, vararg marker, escaped name and type.
 */
package app.core;

import java.lang.annotation.Annotation;
import java.util.Collection;

public final class JavaValueParameter extends JavaElement implements JavaAnnotationOwner {
    public final JavaType origin;
    public final Annotation[] annotations;
    public final String name;
    public final boolean vararg;

    public JavaValueParameter(JavaType origin, Annotation[] reflectAnnotations,
                              String name, boolean vararg) {
        this.origin = origin;
        this.annotations = reflectAnnotations;
        this.name = name;
        this.vararg = vararg;
    }

    @Override
    public final JavaAnnotation findAnnotation(DefaultValue fqName) {
        return Reflection.findAnnotation(annotations, fqName);
    }

    @Override
    public final Collection getAnnotations() {
        return Reflection.getAnnotationList(annotations);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(JavaValueParameter.class.getName());
        sb.append(": ");
        sb.append(vararg ? "vararg " : "");
        // A null name makes StringBuilder append the text "null"; a vararg parameter named x
        // prints as "…: vararg x: " followed by its type.
        sb.append(name != null ? NameUtils.escape(name) : null);
        sb.append(": ");
        sb.append(origin);
        return sb.toString();
    }
}
