// Stand-in for gomobile's go.Seq (not served): the table of objects the Go side holds a reference to.
package go;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class Seq {
    private static final AtomicInteger nextRefnum = new AtomicInteger(1);
    private static final ConcurrentHashMap<Integer, Object> refs = new ConcurrentHashMap<>();

    private Seq() {
    }

    /** Holds a reference to the object on the Go side and returns its number. */
    public static int incRef(Object object) {
        int refnum = nextRefnum.getAndIncrement();
        refs.put(refnum, object);
        return refnum;
    }

    /** Drops the Go side's reference; the number is invalid afterwards. */
    public static void destroyRef(int refnum) {
        refs.remove(refnum);
    }
}
