/*
 * A stateless function shared through INSTANCE. Each call casts its argument to Context and
 * returns a new ConnectivityChecker for it.
 */
package app.core;

import android.content.Context;

import kotlin.jvm.functions.Function1;

/**
 * Makes the connectivity checker of a context.
 */
public final class DefaultPolicy implements Function1 {
    public static final DefaultPolicy INSTANCE = new DefaultPolicy();

    @Override
    public Object invoke(Object context) {
        return new ConnectivityChecker((Context) context);
    }
}
