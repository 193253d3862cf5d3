/*
 * Coroutine exception handler that, only on API 26 (O) and 27, forwards exceptions to the thread
 * pre-handler found by reflection. The Method it finds is cached in a volatile field that starts
 * out holding this object as a not-yet-looked-up marker, so later calls reuse the first lookup. On
 * other API levels handleException does nothing.
 */
package app.core;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class PreHandlerExceptionHandler extends AbstractElement implements UncaughtHandler {
    private volatile Object _preHandler = this;

    public PreHandlerExceptionHandler() {
        super(CoroutineExceptionHandler.Key);
    }

    @Override
    public final void handleException(Throwable exception) throws IllegalAccessException, InvocationTargetException {
        Method method = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            Object obj = this._preHandler;
            if (obj != this) {
                method = (Method) obj;
            } else {
                Method found = null;
                try {
                    // Only a public static method is accepted; if the lookup fails, null is
                    // cached, so later calls skip reflection and forward nothing.
                    Method candidate = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", null);
                    if (Modifier.isPublic(candidate.getModifiers()) && Modifier.isStatic(candidate.getModifiers())) {
                        found = candidate;
                    }
                } catch (Throwable ignored) {
                }
                this._preHandler = found;
                method = found;
            }
            Object preHandler = method != null ? method.invoke(null, null) : null;
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler = preHandler instanceof Thread.UncaughtExceptionHandler ? (Thread.UncaughtExceptionHandler) preHandler : null;
            if (uncaughtExceptionHandler != null) {
                uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), exception);
            }
        }
    }
}
