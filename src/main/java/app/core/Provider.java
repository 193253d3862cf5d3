package app.core;

/** Type of the shared providers. */
public interface Provider {
}
