package app.core;

/** A source of media an ItemSource or a PlaybackDispatcher is handed. */
public interface Source {
}
