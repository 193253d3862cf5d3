package app.core;

/** Loads Kotlin's built-in declarations; implementations are found through META-INF/services. */
public interface BuiltInsLoaderService {
}
