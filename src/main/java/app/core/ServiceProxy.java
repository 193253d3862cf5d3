package app.core;

/** A Kotlin class reference: the Java class it stands for (Kotlin's KClass). */
public final class ServiceProxy {
    public final Class jClass;

    public ServiceProxy(Class jClass) {
        this.jClass = jClass;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ServiceProxy && ((ServiceProxy) other).jClass == jClass;
    }

    @Override
    public int hashCode() {
        return jClass.hashCode();
    }

    @Override
    public String toString() {
        return "class " + jClass.getName();
    }
}
