package app.core;

import kotlin.jvm.functions.Function0;

/** A callback without arguments: Kotlin's () -> Any? (Function0). */
public interface BoxCloseCallback extends Function0<Object> {
}
