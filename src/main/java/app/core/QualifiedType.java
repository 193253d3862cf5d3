package app.core;

import java.lang.annotation.Annotation;

/** A component type together with the qualifier annotation that tells its instances apart (Firebase's Qualified). */
public final class QualifiedType {
    public final Class<? extends Annotation> qualifier;
    public final Class<?> type;

    public QualifiedType(Class<? extends Annotation> qualifier, Class<?> type) {
        this.qualifier = qualifier;
        this.type = type;
    }
}
