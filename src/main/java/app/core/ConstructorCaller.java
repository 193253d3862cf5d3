/*
 * Reflective caller for a constructor that receives a bound first argument ahead of the caller's
 * own arguments. The constructor computes the exposed parameter types from kind, and call rebuilds
 * the full argument array in the matching shape before newInstance, so both must agree on which
 * extra positions a kind has.
 */
package app.core;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class ConstructorCaller extends ReflectionCallable implements CallableMember {
    /**
     * Value placed before the caller's arguments on every call.
     */
    public final Object boundArg;
    /**
     * Selects the argument layout in call: 0 appends a trailing null after the arguments, and any
     * other value appends nothing.
     */
    public final int kind;

    public ConstructorCaller(Constructor constructor, Object boundArg, int kind) {
        // The super call receives the declaring class and the parameter types with the bound and
        // trailing positions removed, so the exposed types list only what callers supply.
        super(constructor, declaringClassOf(constructor), null, parameterTypesOf(constructor, kind));
        this.kind = kind;
        this.boundArg = boundArg;
    }

    private static Class declaringClassOf(Constructor constructor) {
        Intrinsics.checkNotNullParameter(constructor, "constructor");
        Class declaringClass = constructor.getDeclaringClass();
        Intrinsics.checkNotNullExpressionValue(declaringClass, "getDeclaringClass(...)");
        return declaringClass;
    }

    // Kind 1 drops the first parameter type, which the bound argument fills, unless the generic
    // signature already leaves it out; other kinds drop the first and last one.
    private static Type[] parameterTypesOf(Constructor constructor, int kind) {
        Type[] genericParameterTypes = constructor.getGenericParameterTypes();
        Intrinsics.checkNotNullExpressionValue(genericParameterTypes, "getGenericParameterTypes(...)");
        if (kind == 1) {
            return genericParameterTypes.length < constructor.getParameterCount() ? genericParameterTypes
                    : Arrays.copyOfRange(genericParameterTypes, 1, genericParameterTypes.length);
        }
        // With two or fewer generic types nothing remains once the first and last are dropped, so
        // the list is empty.
        if (genericParameterTypes.length <= 2) {
            return new Type[0];
        }
        return Arrays.copyOfRange(genericParameterTypes, 1, genericParameterTypes.length - 1);
    }

    @Override // app.core.CallableMember
    public final Object call(Object[] args) throws IllegalAccessException, InstantiationException, InvocationTargetException {
        // Kind 0 example: a constructor (Outer, String, int, T) exposes String and int, and
        // call(["a", 1]) invokes it with boundArg, "a", 1, null.
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(args, "args");
                CallerChecks.checkArgCount(this, args);
                ArgsBuilder argsBuilder = new ArgsBuilder(3);
                argsBuilder.add(this.boundArg);
                argsBuilder.addAll(args);
                argsBuilder.add(null);
                ArrayList arrayList = argsBuilder.items;
                return ((Constructor) this.member).newInstance(arrayList.toArray(new Object[arrayList.size()]));
            // Every other kind passes boundArg followed by the arguments, one more value than args
            // holds.
            default:
                Intrinsics.checkNotNullParameter(args, "args");
                CallerChecks.checkArgCount(this, args);
                ArgsBuilder argsBuilder2 = new ArgsBuilder(2);
                argsBuilder2.add(this.boundArg);
                argsBuilder2.addAll(args);
                ArrayList arrayList2 = argsBuilder2.items;
                return ((Constructor) this.member).newInstance(arrayList2.toArray(new Object[arrayList2.size()]));
        }
    }
}
