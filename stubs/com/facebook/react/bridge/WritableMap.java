// Stand-in for React Native's WritableMap: a map built in Java for JS.
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
    void putDouble(String key, double value);

    void putInt(String key, int value);

    void putBoolean(String key, boolean value);

    void putString(String key, String value);

    void putLong(String key, long value);

    void putMap(String key, ReadableMap value);
}
