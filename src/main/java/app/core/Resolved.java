package app.core;

/** What an ItemSource resolves a Source into. */
public interface Resolved {
}
