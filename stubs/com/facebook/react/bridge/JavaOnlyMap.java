// Stand-in for React Native's JavaOnlyMap: a map for JS kept in Java alone (no native map behind it).
package com.facebook.react.bridge;

import java.util.HashMap;

public class JavaOnlyMap implements ReadableMap, WritableMap {
    private final HashMap<String, Object> values = new HashMap<>();

    @Override
    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        values.put(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    @Override
    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public int getInt(String name) {
        return ((Number) values.get(name)).intValue();
    }

    @Override
    public String getString(String name) {
        return (String) values.get(name);
    }

    public HashMap<String, Object> toHashMap() {
        return new HashMap<>(values);
    }
}
