package app.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** The iterator of a ZL range under its R8 name; n tells whether an int is left. */
public final class aM implements Iterator<Integer> {
    public boolean n;
    private final int last;
    private int next;

    public aM(int first, int last) {
        this.last = last;
        this.next = first;
        this.n = first <= last;
    }

    public int nextInt() {
        if (!n) {
            throw new NoSuchElementException();
        }
        int value = next;
        if (value == last) {
            n = false;
        } else {
            next++;
        }
        return value;
    }

    @Override
    public boolean hasNext() {
        return n;
    }

    @Override
    public Integer next() {
        return nextInt();
    }
}
