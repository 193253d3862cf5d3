// Stand-in for React Native's ReadableMap: a map handed over from JS, read by key.
package com.facebook.react.bridge;

public interface ReadableMap {
    boolean isNull(String name);

    boolean getBoolean(String name);

    double getDouble(String name);

    int getInt(String name);

    String getString(String name);

    ReadableArray getArray(String name);

    ReadableMap getMap(String name);

    ReadableType getType(String name);
}
