package app.core;

/** Creates and guards lazily computed values (kotlin-reflect's StorageManager). */
public interface StorageManager {
}
