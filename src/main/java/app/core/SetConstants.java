package app.core;

import java.util.Set;

/** The shared empty set (Kotlin's EmptySet). */
public final class SetConstants {
    public static final Set values = EmptySetHolder.INSTANCE;

    private SetConstants() {
    }
}
