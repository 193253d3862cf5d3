package app.core;

import java.util.List;

import kotlin.jvm.internal.PropertyReference;
import kotlin.reflect.KProperty;

/** Creates the class, type and property objects of Kotlin reflection (kotlin-stdlib's ReflectionFactory). */
public class TypeFactory {
    public ServiceProxy proxy(Class jClass) {
        return new ServiceProxy(jClass);
    }

    public TypeReference observable(ServiceProxy classifier, List<TypeArgument> arguments, boolean isMarkedNullable) {
        return new TypeReference(classifier, arguments, isMarkedNullable);
    }

    /** A property reference is its own reflected property. */
    public KProperty property(PropertyReference reference) {
        return reference;
    }
}
