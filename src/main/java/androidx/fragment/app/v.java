package androidx.fragment.app;

import app.core.TaggedHolder;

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
}
