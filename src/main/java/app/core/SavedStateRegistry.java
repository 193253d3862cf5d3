package app.core;

import java.util.LinkedHashMap;

/** The providers whose states are saved with their owner, each under its own key. */
public final class SavedStateRegistry {
    public final LinkedHashMap providers = new LinkedHashMap();

    public final void registerSavedStateProvider(String key, SavedStateProvider provider) {
        if (this.providers.putIfAbsent(key, provider) != null) {
            throw new IllegalArgumentException("SavedStateProvider with the given key is already registered");
        }
    }
}
