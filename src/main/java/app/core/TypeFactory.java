package app.core;

import java.util.List;

/** Makes class references and types (Kotlin's ReflectionFactory). */
public class TypeFactory {
    public ServiceProxy proxy(Class jClass) {
        return new ServiceProxy(jClass);
    }

    public ServiceObservable observable(ServiceProxy classifier, List<ServiceArgument> arguments, boolean isMarkedNullable) {
        return new ServiceObservable(classifier, arguments, isMarkedNullable);
    }
}
