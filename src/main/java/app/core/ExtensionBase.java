package app.core;

/** Base type of the extensions. */
public interface ExtensionBase {
}
