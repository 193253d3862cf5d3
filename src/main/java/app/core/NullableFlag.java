package app.core;

/** A flag that may be unset (null), set from an int, and reset. */
public interface NullableFlag {
    void setValue(int value);

    Boolean getNullableBoolean();

    void reset();
}
