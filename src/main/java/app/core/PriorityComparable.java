/*
 * compareTo compares Severity.ERROR with itself and never looks at its argument.
 */
package app.core;

public final class PriorityComparable implements Comparable<Object> {
    @Override
    public final int compareTo(Object other) {
        return Severity.ERROR.compareTo(Severity.ERROR);
    }
}
