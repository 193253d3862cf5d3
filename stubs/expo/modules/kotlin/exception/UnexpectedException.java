// Stand-in for Expo's expo.modules.kotlin.exception.UnexpectedException: a failure that the module did not foresee.
package expo.modules.kotlin.exception;

public class UnexpectedException extends CodedException {
    public UnexpectedException(String message, Throwable cause) {
        super("ERR_UNEXPECTED", message, cause);
    }

    public UnexpectedException(Throwable cause) {
        this(cause.toString(), cause);
    }
}
