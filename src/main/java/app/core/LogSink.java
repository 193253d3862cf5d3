package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Receives the builder's log and marker lines; a (String) -> Unit for Kotlin callers. */
public interface LogSink extends Function1<String, Unit> {
}
