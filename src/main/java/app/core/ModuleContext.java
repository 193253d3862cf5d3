package app.core;

/** The registry of internal modules that a module is created with. */
public interface ModuleContext {
}
