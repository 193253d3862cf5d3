package app.core;

/** A named marker value, compared by identity; kind tells the markers of different uses apart. */
public final class Symbol {
    public final String symbol;
    public final int kind;

    public Symbol(String symbol, int kind) {
        this.symbol = symbol;
        this.kind = kind;
    }
}
