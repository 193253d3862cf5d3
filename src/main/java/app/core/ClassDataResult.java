package app.core;

/** A class's deserialized metadata, with the class file it came from. */
public final class ClassDataResult {
    public final KotlinClassInfo source;

    public ClassDataResult(KotlinClassInfo source) {
        this.source = source;
    }
}
