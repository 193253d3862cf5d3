// Stand-in for AndroidX's androidx.fragment.app.FragmentManager, with the members the app calls under their shipped names: ad the launched-for-result records, oldest first, and c the fragment store.
package androidx.fragment.app;

import java.util.ArrayDeque;

public class FragmentManager {
    public final ArrayDeque<Object> ad = new ArrayDeque<>();
    public final FragmentStore c = new FragmentStore();
}
