/*
 * Holds three values as given, with no copying or checks; any of them may be null.
 */
package app.core;

/** Three values (as Kotlin's Triple). */
public class ValueTriple {
    public final Object first;
    public final Object second;
    public final Object third;

    public ValueTriple(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public Object getFirst() {
        return first;
    }

    /**
     * The componentN methods return the fields in constructor order, so Kotlin destructuring
     * yields first, second, third.
     */
    public Object component1() {
        return first;
    }

    public Object component2() {
        return second;
    }

    public Object component3() {
        return third;
    }
}
