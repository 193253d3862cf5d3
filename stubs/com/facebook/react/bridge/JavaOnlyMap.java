// Stand-in for React Native's JavaOnlyMap: a map for JS kept in Java alone (no native map behind it).
package com.facebook.react.bridge;

import java.util.HashMap;

public class JavaOnlyMap implements WritableMap {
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

    public HashMap<String, Object> toHashMap() {
        return new HashMap<>(values);
    }
}
