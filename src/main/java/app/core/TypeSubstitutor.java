package app.core;

/** Substitutes type arguments into a declaration (kotlin-reflect's TypeSubstitutor). */
public interface TypeSubstitutor {
}
