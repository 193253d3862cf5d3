// Stand-in for React Native's ReconnectingWebSocket (the packager connection): no packager server runs here, so its
// R8-named reconnect step a has nothing to connect to.
package com.facebook.react.packagerconnection;

public class ReconnectingWebSocket {
    public static void a(ReconnectingWebSocket socket) {
    }
}
