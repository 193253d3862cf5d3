package app.core;

import java.util.WeakHashMap;

/** View helpers' shared state (AndroidX's ViewCompat): the property animators of views. */
public final class ViewSupport {
    public static final WeakHashMap viewMap = new WeakHashMap();

    private ViewSupport() {
    }
}
