/*
 * Adapts a single Function1 delegate to two call shapes chosen by kind, so one class serves either
 * callback role.
 */
package app.core;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.defaults.DefaultTurboModuleManagerDelegate;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * kind 0 builds through DefaultTurboModuleManagerDelegate.Builder; any other kind passes a Double
 * to the delegate and returns Unit.INSTANCE.
 */
public final class TurboModuleCallback implements Function1 {
    public final int kind;
    public final Function1 delegate;

    public TurboModuleCallback(Function1 delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // The argument must be a ReactApplicationContext, otherwise the cast throws
                // ClassCastException.
                return DefaultTurboModuleManagerDelegate.Builder.b(this.delegate, (ReactApplicationContext) obj);
            default:
                // The argument must be a non-null Double. Unboxing it and boxing it again passes
                // the same value on to the delegate.
                this.delegate.invoke(Double.valueOf(((Double) obj).doubleValue()));
                return Unit.INSTANCE;
        }
    }
}
