// Stand-in for React Native's NotThreadSafeBridgeIdleDebugListener: told when the bridge turns busy or idle, and
// when it is destroyed.
package com.facebook.react.bridge;

public interface NotThreadSafeBridgeIdleDebugListener {
    void onTransitionToBridgeIdle();

    void onTransitionToBridgeBusy();

    void onBridgeDestroyed();
}
