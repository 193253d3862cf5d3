// Stand-in for expo-modules-core's FunctionCallException (npm only): a module function's call failed; JS sees the
// cause's code.
package expo.modules.kotlin.exception;

public class FunctionCallException extends CodedException {
    public FunctionCallException(String methodName, String moduleName, CodedException cause) {
        super(cause.getCode(), "Call to function '" + moduleName + "." + methodName + "' has been rejected.", cause);
    }
}
