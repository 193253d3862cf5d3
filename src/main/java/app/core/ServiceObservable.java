package app.core;

import java.util.List;

/** A type: a class with its type arguments, nullable or not (KType). */
public final class ServiceObservable {
    public final ServiceProxy classifier;
    public final List arguments;
    public final boolean isMarkedNullable;

    public ServiceObservable(ServiceProxy classifier, List arguments, boolean isMarkedNullable) {
        this.classifier = classifier;
        this.arguments = arguments;
        this.isMarkedNullable = isMarkedNullable;
    }
}
