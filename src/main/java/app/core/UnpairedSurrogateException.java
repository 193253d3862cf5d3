/*
 * Signals a lone surrogate, with a message built from both numbers as "at index i of i2".
 */
package app.core;

public final class UnpairedSurrogateException extends IllegalArgumentException {
    public UnpairedSurrogateException(int i, int i2) {
        super(StringTemplates.concatPair(i, i2, "Unpaired surrogate at index ", " of "));
    }
}
