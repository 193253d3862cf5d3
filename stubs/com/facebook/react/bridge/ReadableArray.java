// Stand-in for React Native's ReadableArray: an array handed over from JS.
package com.facebook.react.bridge;

public interface ReadableArray {
    int size();

    double getDouble(int index);
}
