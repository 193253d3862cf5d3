package app.core;

import kotlin.jvm.functions.Function0;

/** A callback without arguments that gives a value: Kotlin's Function0. */
public interface BoxCloseCallback extends Function0 {
}
