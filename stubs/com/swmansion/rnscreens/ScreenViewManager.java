// Stand-in for react-native-screens' ScreenViewManager (npm only): a is the body of its lambda (an R8 name) that
// reads one number of an array handed over from JS.
package com.swmansion.rnscreens;

import com.facebook.react.bridge.ReadableArray;

public class ScreenViewManager {
    public static Double a(ReadableArray array, Integer index) {
        return array.getDouble(index);
    }
}
