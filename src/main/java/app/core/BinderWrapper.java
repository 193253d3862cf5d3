package app.core;

import android.os.Binder;
import android.os.IBinder;

/** An object handed across a binder call in this process (Play services' ObjectWrapper). */
public final class BinderWrapper extends Binder {
    public final Object wrapped;

    public BinderWrapper(Object wrapped) {
        this.wrapped = wrapped;
    }

    /** The wrapped object, or null for a binder that wraps none. */
    public static Object unwrap(IBinder binder) {
        return binder instanceof BinderWrapper ? ((BinderWrapper) binder).wrapped : null;
    }
}
