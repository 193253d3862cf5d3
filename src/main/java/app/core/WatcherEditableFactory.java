package app.core;

import android.text.Editable;

/** The one Editable factory shared by all EditTexts; watcherClass is the platform's layout watcher, if found. */
public final class WatcherEditableFactory extends Editable.Factory {
    public static final Object lock = new Object();
    public static volatile WatcherEditableFactory instance;
    public static Class<?> watcherClass;
}
