package app.core;

import com.asterinet.react.tcpsocket.TcpEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A TCP server of the socket module (react-native-tcp-socket's server), listening under its id on the options'
 * "host" (the loopback address when absent) and "port".
 */
public final class TcpSocketConnection {
    public final Integer id;
    private final ServerSocket serverSocket = new ServerSocket();

    public TcpSocketConnection(ReactContext context, ConcurrentHashMap<Integer, Object> sockets, TcpEventListener listener,
            Integer id, ReadableMap options) throws IOException {
        this.id = id;
        try {
            serverSocket.bind(new InetSocketAddress(InetAddress.getByName(options.getString("host")), options.getInt("port")));
        } catch (IOException e) {
            serverSocket.close();
            throw e;
        }
    }

    public String getLocalAddress() {
        return serverSocket.getInetAddress().getHostAddress();
    }

    public int getLocalPort() {
        return serverSocket.getLocalPort();
    }
}
