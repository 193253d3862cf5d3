package app.core;

import java.lang.annotation.Annotation;

/** An annotation read by reflection (kotlin-reflect's ReflectJavaAnnotation), named by its annotation class. */
public final class JavaAnnotation implements Annotation2 {
    public final Annotation annotation;

    public JavaAnnotation(Annotation annotation) {
        this.annotation = annotation;
    }

    @Override
    public DefaultValue getFqName() {
        return new DefaultValue(annotation.annotationType().getCanonicalName());
    }
}
