// Stand-in for React Native's DefaultTurboModuleManagerDelegate (native-backed; no TurboModule manager runs here).
// Builder.b and a are the bodies of the builder's lambdas (R8 names) that ask a package provider for the package of
// the React context the delegate is built for.
package com.facebook.react.defaults;

import com.facebook.react.bridge.ReactApplicationContext;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class DefaultTurboModuleManagerDelegate {
    public static class Builder {
        public static Object b(Function1 packageProvider, ReactApplicationContext context) {
            return packageProvider.invoke(context);
        }

        /** The same for a provider that needs no context. */
        public static Object a(Function0 packageProvider, ReactApplicationContext context) {
            return packageProvider.invoke();
        }
    }
}
