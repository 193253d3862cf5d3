package app.core;

/**
 * Holds a message and passes the constant 11 to MergedValue.
 */
public final class MessageValue extends MergedValue {
    public final String message;

    public MessageValue(String message) {
        super(11);
        this.message = message;
    }
}
