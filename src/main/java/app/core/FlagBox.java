package app.core;

/** A boolean that lambdas share and change (Kotlin's Ref.BooleanRef). */
public final class FlagBox {
    public boolean element;
}
