// Stand-in for React Native's DynamicFromMap: a value of a map read by its key on demand. The statics are the
// bodies of its accessor lambdas, each reading the named value of the map.
package com.facebook.react.bridge;

public final class DynamicFromMap {
    private DynamicFromMap() {
    }

    public static Boolean isNull(ReadableMap map, String name) {
        return map.isNull(name);
    }

    public static ReadableArray asArray(ReadableMap map, String name) {
        return map.getArray(name);
    }

    public static Boolean asBoolean(ReadableMap map, String name) {
        return map.getBoolean(name);
    }

    public static Double asDouble(ReadableMap map, String name) {
        return map.getDouble(name);
    }

    public static Integer asInt(ReadableMap map, String name) {
        return map.getInt(name);
    }

    public static ReadableMap asMap(ReadableMap map, String name) {
        return map.getMap(name);
    }

    public static String asString(ReadableMap map, String name) {
        return map.getString(name);
    }

    public static ReadableType getType(ReadableMap map, String name) {
        return map.getType(name);
    }
}
