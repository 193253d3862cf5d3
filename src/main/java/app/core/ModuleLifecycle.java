package app.core;

import java.util.List;

/**
 * Lifecycle hooks with no-op defaults; implementors must supply exported interfaces.
 */
public interface ModuleLifecycle {
    default void onCreate(ModuleContext moduleContext) {
    }

    default void onDestroy() {
    }

    List getExportedInterfaces();
}
