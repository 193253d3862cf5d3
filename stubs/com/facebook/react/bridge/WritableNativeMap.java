// Stand-in for React Native's WritableNativeMap: a map built in Java for JS (held in Java here, no native side).
package com.facebook.react.bridge;

public class WritableNativeMap extends JavaOnlyMap {
}
