// Stand-in for React Native's DefaultTurboModuleManagerDelegate (native-backed; no TurboModule manager runs here).
// Builder.b is the body of the builder's lambda (an R8 name) that asks a package provider for the package of the
// React context the delegate is built for.
package com.facebook.react.defaults;

import com.facebook.react.bridge.ReactApplicationContext;

import kotlin.jvm.functions.Function1;

public class DefaultTurboModuleManagerDelegate {
    public static class Builder {
        public static Object b(Function1 packageProvider, ReactApplicationContext context) {
            return packageProvider.invoke(context);
        }
    }
}
