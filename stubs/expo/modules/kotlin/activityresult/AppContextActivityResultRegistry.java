// Stand-in for expo-modules-core's AppContextActivityResultRegistry (served only through npm): the keys
// registered for activity results, and the lifecycle step that drops a key when its owner is destroyed.
package expo.modules.kotlin.activityresult;

import app.core.LifecycleEvent;
import app.core.LifecycleHolder;

import java.util.HashMap;
import java.util.Map;

public class AppContextActivityResultRegistry {
    /** What each registered key was registered with. */
    public final Map<String, Object> keyToCallbacksAndContract = new HashMap<>();

    /** The lifecycle observer of a registered key: the key is unregistered once its owner is destroyed. */
    public static void a(AppContextActivityResultRegistry registry, String key, LifecycleHolder owner, LifecycleEvent event) {
        if (event == LifecycleEvent.ON_DESTROY) {
            registry.keyToCallbacksAndContract.remove(key);
        }
    }
}
