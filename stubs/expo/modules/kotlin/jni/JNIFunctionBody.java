// Stand-in for expo-modules-core's JNIFunctionBody (npm only): the body of a module function that JS calls.
package expo.modules.kotlin.jni;

public interface JNIFunctionBody {
    Object invoke(Object[] args);
}
