package app.core;

/** A handle that counts what it holds. */
public interface Handle {
    int count();
}
