package app.core;

/** A Kotlin class file as reflection reads it: the Java class it was loaded as. */
public final class KotlinClassInfo {
    public final Class<?> binaryClass;

    public KotlinClassInfo(Class<?> binaryClass) {
        this.binaryClass = binaryClass;
    }
}
