package app.core;

/** A class as Kotlin reflection sees it (KClass). */
public final class ServiceProxy {
    public final Class jClass;

    public ServiceProxy(Class jClass) {
        this.jClass = jClass;
    }
}
