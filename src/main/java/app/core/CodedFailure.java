package app.core;

/** A failure that carries an error code for the JS caller. */
public class CodedFailure extends Exception {
    private final String code;

    public CodedFailure(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public String errorCode() {
        return code;
    }
}
