package app.core;

/** An update that a manifest describes (the update of a manifest response part). */
public interface ManifestUpdate {
}
