// Stand-in for React Native's ReactScrollViewHelper: b and c are the bodies of its lambdas (R8 names) that tell
// whether a weakly held listener is the given scroll or layout listener.
package com.facebook.react.views.scroll;

import java.lang.ref.WeakReference;

public class ReactScrollViewHelper {
    public interface ScrollListener {
    }

    public interface LayoutChangeListener {
    }

    public static Boolean b(ScrollListener listener, WeakReference reference) {
        return reference.get() == listener;
    }

    public static Boolean c(LayoutChangeListener listener, WeakReference reference) {
        return reference.get() == listener;
    }
}
