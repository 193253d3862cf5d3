// Stand-in for Expo's expo.modules.kotlin.exception.CodedException: an error with the code its JS caller sees.
package expo.modules.kotlin.exception;

public class CodedException extends RuntimeException {
    private final String code;

    public CodedException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
