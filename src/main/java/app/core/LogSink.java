package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Receives log lines. */
public interface LogSink extends Function1<String, Unit> {
}
