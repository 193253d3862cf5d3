// Stand-in for AndroidX's androidx.fragment.app.FragmentStore: the fragments of a manager by their who; c(who) finds one.
package androidx.fragment.app;

import java.util.HashMap;

public class FragmentStore {
    public final HashMap<String, m> active = new HashMap<>();

    public m c(String who) {
        return active.get(who);
    }
}
