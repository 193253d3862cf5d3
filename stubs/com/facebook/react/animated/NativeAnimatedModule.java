// Stand-in for React Native's NativeAnimatedModule (native-backed): d is the body of a lambda (an R8 name) that
// adds each of a set's items to a readable array being built.
package com.facebook.react.animated;

import com.facebook.react.bridge.ReadableArrayBuilder;

import java.util.Set;

import kotlin.Unit;

public class NativeAnimatedModule {
    public static Unit d(Set items, ReadableArrayBuilder builder) {
        for (Object item : items) {
            builder.add(item);
        }
        return Unit.INSTANCE;
    }
}
