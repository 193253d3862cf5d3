package app.core;

/** Picks cache keys. */
public interface KeyFilter {
    boolean matches(Object key);
}
