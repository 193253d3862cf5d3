// Stand-in for react-native-tcp-socket's TcpEventListener (npm only): sends the sockets' events to JS through the
// device event emitter.
package com.asterinet.react.tcpsocket;

import app.core.TcpSocketConnection;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class TcpEventListener {
    private final ReactContext reactContext;

    public TcpEventListener(ReactContext reactContext) {
        this.reactContext = reactContext;
    }

    /** A server listens: "listening" with its id and local address and port. */
    public void register(Integer id, TcpSocketConnection server) {
        JavaOnlyMap event = new JavaOnlyMap();
        event.putInt("id", id);
        event.putString("localAddress", server.getLocalAddress());
        event.putInt("localPort", server.getLocalPort());
        emit("listening", event);
    }

    public void sendError(Integer id, Exception error) {
        JavaOnlyMap event = new JavaOnlyMap();
        event.putInt("id", id);
        event.putString("error", error.getMessage());
        emit("error", event);
    }

    private void emit(String eventName, JavaOnlyMap event) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, event);
    }
}
