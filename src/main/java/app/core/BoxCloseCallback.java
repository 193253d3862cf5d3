package app.core;

import kotlin.jvm.functions.Function0;

/** A function of no arguments. */
public interface BoxCloseCallback extends Function0<Object> {
}
