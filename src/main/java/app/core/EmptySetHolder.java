package app.core;

import java.util.Collections;
import java.util.Set;

/** The one empty, read-only set. */
public final class EmptySetHolder {
    public static final Set INSTANCE = Collections.emptySet();

    private EmptySetHolder() {
    }
}
