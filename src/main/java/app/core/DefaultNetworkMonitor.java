package app.core;

/**
 * A helper the compiler merged from several small classes: the companion of ResponseConverter (kotlin-reflect's
 * TypeConstructorSubstitution.Companion), and in KeyListenerWrapper a holder of no state. None of its members is
 * called.
 */
public class DefaultNetworkMonitor {
}
