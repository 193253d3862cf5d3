package androidx.fragment.app;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.HashMap;

/**
 * A fragment manager (an R8 name in this package): the fragments that started activities for results,
 * newest last (ad), and its active fragments by who (c).
 */
public class v {
    public final ArrayDeque ad = new ArrayDeque();
    public final Store c = new Store();

    /** Whether FragmentManager logs at this level. */
    public static boolean ak(int level) {
        return Log.isLoggable("FragmentManager", level);
    }

    /** The active fragments, by their who key. */
    public static final class Store {
        public final HashMap<String, m> active = new HashMap<>();

        public m c(String who) {
            return active.get(who);
        }
    }
}
