package app.core;

/** The key of a request option, compared by identity, with the value that holds where none is set (Coil's Extras.Key). */
public final class OptionKey {
    public final Object defaultValue;

    public OptionKey(Object defaultValue) {
        this.defaultValue = defaultValue;
    }
}
