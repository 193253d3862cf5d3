// Stand-in for React Native's DynamicFromMap: a value of a map read by its key on demand. The R8-named statics are
// the bodies of its accessor lambdas, each reading the named value of the map.
package com.facebook.react.bridge;

public final class DynamicFromMap {
    private DynamicFromMap() {
    }

    public static Boolean a(ReadableMap map, String name) {
        return map.isNull(name);
    }

    public static ReadableArray b(ReadableMap map, String name) {
        return map.getArray(name);
    }

    public static Boolean c(ReadableMap map, String name) {
        return map.getBoolean(name);
    }

    public static Double d(ReadableMap map, String name) {
        return map.getDouble(name);
    }

    public static Integer e(ReadableMap map, String name) {
        return map.getInt(name);
    }

    public static ReadableMap f(ReadableMap map, String name) {
        return map.getMap(name);
    }

    public static String g(ReadableMap map, String name) {
        return map.getString(name);
    }

    public static ReadableType h(ReadableMap map, String name) {
        return map.getType(name);
    }
}
