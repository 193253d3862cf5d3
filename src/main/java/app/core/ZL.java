package app.core;

import java.util.Iterator;

/** A closed range of ints (first..last) under its R8 name; empty when last is below first. */
public class ZL implements Iterable<Integer> {
    public final int first;
    public final int last;

    public ZL(int first, int last) {
        this.first = first;
        this.last = last;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new aM(first, last);
    }
}
