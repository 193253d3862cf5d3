package app.core;

/**
 * A helper the compiler merged from several small classes; in KeyListenerWrapper it holds no state.
 */
public class DefaultNetworkMonitor {
}
