// Stand-in for expo-modules-core's ClassComponentBuilder (npm only): d is the body of its constructor lambda (an R8
// name), which hands the JS call's arguments to the class's constructor body.
package expo.modules.kotlin.classcomponent;

import kotlin.jvm.functions.Function1;

public class ClassComponentBuilder {
    public static Object d(Function1 body, Object[] args) {
        return body.invoke(args);
    }
}
