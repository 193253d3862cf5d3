package app.core;

/** A Kotlin type as reflection models it (kotlin-reflect's KotlinType). */
public abstract class TopLevelType {
    public abstract TypeConstructor getConstructor();
}
