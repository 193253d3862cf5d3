/*
 * Holds four mutable int fields with no behavior of its own.
 */
package app.core;

public final class IntQuad {

    public int first, second, third, fourth;
}
