package app.core;

/**
 * A unique marker value, compared by identity, such as the resume token a cancellable continuation hands out; kind
 * tells the markers of different uses apart. Prints as "<symbol>".
 */
public final class Symbol {
    public final String symbol;
    public final int kind;

    public Symbol(String symbol) {
        this(symbol, 0);
    }

    public Symbol(String symbol, int kind) {
        this.symbol = symbol;
        this.kind = kind;
    }

    @Override
    public String toString() {
        return "<" + symbol + ">";
    }
}
