package app.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

/** Collects the values emitted to it and keeps the last one. */
public final class ValueCollector implements FlowCollector {
    public Object value;

    @Override
    public Object emit(Object value, Continuation continuation) {
        this.value = value;
        return Unit.INSTANCE;
    }
}
