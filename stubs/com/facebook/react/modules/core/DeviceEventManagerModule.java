// Stand-in for React Native's DeviceEventManagerModule: the JS module that takes device events (no JS engine runs;
// ReactContext.getJSModule queues the calls).
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
