package app.core;

import java.util.Map;

/** Call arguments held in a map (Expo's MapArguments). A value of another type than the one asked for counts as absent. */
public final class MapArguments extends PermissionRequest {
    public final Map map;

    public MapArguments(Map map) {
        this.map = map;
    }

    @Override
    public String getString(String key) {
        Object value = map.get(key);
        return value instanceof String ? (String) value : null;
    }

    @Override
    public boolean getBoolean(String key) {
        return getBooleanOrDefault(key, false);
    }

    public boolean getBooleanOrDefault(String key, boolean defaultValue) {
        Object value = map.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }
}
