package app.core;

/** An event that carries nothing but its type; kind tells the merged event classes apart. */
public final class TypedStateEvent extends StateEvent {
    public final int kind;

    public TypedStateEvent(int kind, StateEventType type) {
        super(type);
        this.kind = kind;
    }
}
