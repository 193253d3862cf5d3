// Stand-in for react-native-tcp-socket's TcpSocketModule (npm only): the module's React context, its sockets by id
// and the listener that reports their events to JS; the R8-named statics hand these to the module's runnables.
package com.asterinet.react.tcpsocket;

import com.facebook.react.bridge.ReactContext;

import java.util.concurrent.ConcurrentHashMap;

public class TcpSocketModule {
    private final ReactContext reactContext;
    private final ConcurrentHashMap<Integer, Object> socketMap = new ConcurrentHashMap<>();
    private final TcpEventListener eventListener;

    public TcpSocketModule(ReactContext reactContext) {
        this.reactContext = reactContext;
        this.eventListener = new TcpEventListener(reactContext);
    }

    public static ReactContext b(TcpSocketModule module) {
        return module.reactContext;
    }

    public static ConcurrentHashMap<Integer, Object> d(TcpSocketModule module) {
        return module.socketMap;
    }

    public static TcpEventListener e(TcpSocketModule module) {
        return module.eventListener;
    }
}
