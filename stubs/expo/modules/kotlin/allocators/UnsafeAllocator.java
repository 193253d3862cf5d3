// Stand-in for expo-modules-core's UnsafeAllocator (npm only): makes instances of a class without running a
// constructor. Companion.b is the body of the allocator made on sun.misc.Unsafe (an R8 name).
package expo.modules.kotlin.allocators;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public interface UnsafeAllocator {
    Companion Companion = new Companion();

    Object newInstance() throws IllegalAccessException, InvocationTargetException;

    final class Companion {
        /** Calls allocateInstance(type) on the Unsafe instance. */
        public Object b(Method allocateInstance, Object unsafe, Class type) throws IllegalAccessException, InvocationTargetException {
            return allocateInstance.invoke(unsafe, type);
        }
    }
}
