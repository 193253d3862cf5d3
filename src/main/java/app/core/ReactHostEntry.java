package app.core;

/** A handler that holds an activity's loading of the React app back (expo's delay-load-app handler). */
public interface ReactHostEntry {
}
