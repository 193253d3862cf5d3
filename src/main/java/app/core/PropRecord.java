package app.core;

/** A record whose properties a module reads from its JS arguments. */
public interface PropRecord {
}
