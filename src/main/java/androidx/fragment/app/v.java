package androidx.fragment.app;

import android.util.Log;
import app.core.TaggedHolder;
import java.util.ArrayDeque;
import java.util.HashMap;

/**
 * A fragment manager (an R8 name in this package): its host (u), its parent fragment (w, null at the top level)
 * and the dispatcher of its fragment lifecycle callbacks (l).
 */
public class v {
    public final Host u;
    public final Parent w;
    public final TaggedHolder l = new TaggedHolder(this);

    public v(Host u, Parent w) {
        this.u = u;
        this.w = w;
    }

    /** The host a fragment manager runs in; m is its context. */
    public static final class Host {
        public final Object m;

        public Host(Object m) {
            this.m = m;
        }
    }

    /** A parent fragment, reached through the manager it belongs to. */
    public static final class Parent {
        public final v parentFragmentManager;

        public Parent(v parentFragmentManager) {
            this.parentFragmentManager = parentFragmentManager;
        }
    }

    /** The fragments that started something for a result (LaunchedFragmentRecord), oldest first. */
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
