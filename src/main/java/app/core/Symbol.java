package app.core;

/** A unique token, such as the resume token a cancellable continuation hands out; prints as "<symbol>". */
public final class Symbol {
    public final String symbol;

    public Symbol(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        return "<" + symbol + ">";
    }
}
