// Stand-in for expo-modules-core's SyncFunctionComponent (npm only): a module's synchronous function by name. a is
// the body of its JS call (an R8 name): it runs the function, and a failure reaches JS as a FunctionCallException.
package expo.modules.kotlin.functions;

import expo.modules.kotlin.AppContext;
import expo.modules.kotlin.exception.CodedException;
import expo.modules.kotlin.exception.FunctionCallException;
import expo.modules.kotlin.exception.UnexpectedException;

import java.util.function.Function;

public class SyncFunctionComponent {
    public final String name;
    private final Function<Object[], Object> body;

    public SyncFunctionComponent(String name, Function<Object[], Object> body) {
        this.name = name;
        this.body = body;
    }

    public static Object a(SyncFunctionComponent component, String moduleName, AppContext appContext, Object[] args) {
        try {
            return component.body.apply(args);
        } catch (CodedException e) {
            throw new FunctionCallException(component.name, moduleName, e);
        } catch (Throwable e) {
            throw new FunctionCallException(component.name, moduleName, new UnexpectedException(e));
        }
    }
}
