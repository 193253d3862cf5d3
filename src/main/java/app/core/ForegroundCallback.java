package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Receives a report line for the app in the foreground. */
public interface ForegroundCallback extends Function1<String, Unit> {
}
