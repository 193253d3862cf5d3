package com.belvanix.vbox.box.service;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * A Wi-Fi network on this host: the system tells the app of it (Wi-Fi, not VPN, not yet validated), its name
 * lookup (Lookup) answers every name with this server's loopback address, and the server on port 80 there plays a
 * captive portal ("redirect": a 302 to a login host; "login": a 200 login page) or an open network ("open": the
 * empty 204 and the exact text the probes expect). Nothing listens on 443 there: no verified HTTPS 204. It binds
 * 127.0.0.1, or the next free 127.0.0.x while another run holds port 80.
 */
public final class LocalPortal implements Closeable {
    public volatile String mode;
    private final ServerSocket server;

    public LocalPortal(String mode) throws IOException {
        this.mode = mode;
        server = bind(1);
        Lookup.answer = server.getInetAddress();
        Thread thread = new Thread(this::serve, "local-portal");
        thread.setDaemon(true);
        thread.start();
    }

    private static ServerSocket bind(int last) throws IOException {
        try {
            return new ServerSocket(80, 50, InetAddress.getByAddress(new byte[]{127, 0, 0, (byte) last}));
        } catch (BindException taken) {
            if (last == 254) throw taken;
            return bind(last + 1);
        }
    }

    /** The system joins Wi-Fi network netId and tells the callbacks whose request it meets; a portal is marked so. */
    public Network join(int netId) {
        Network wifi = ShadowNetwork.newInstance(netId);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        for (int capability : new int[]{NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_NOT_VPN,
                NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED, NetworkCapabilities.NET_CAPABILITY_TRUSTED,
                NetworkCapabilities.NET_CAPABILITY_NOT_VCN_MANAGED}) {
            shadowOf(capabilities).addCapability(capability);
        }
        if (!mode.equals("open")) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL);
        }
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService("connectivity");
        shadowOf(connectivity).setNetworkCapabilities(wifi, capabilities);
        return wifi;
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket client = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII));
                String path = in.readLine().split(" ")[1];
                while (!in.readLine().isEmpty()) {
                }
                client.getOutputStream().write(answer(path).getBytes(StandardCharsets.US_ASCII));
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    private String answer(String path) {
        switch (mode) {
            case "redirect":
                return "HTTP/1.1 302 Found\r\nLocation: http://login.portal.test/?from=" + path + "\r\nContent-Length: 0\r\n\r\n";
            case "login":
                return "HTTP/1.1 200 OK\r\nContent-Type: text/html\r\n\r\n<!DOCTYPE html><html><form>Wi-Fi login</form></html>";
            default:
                return path.equals("/connecttest.txt") ? "HTTP/1.1 200 OK\r\nContent-Length: 22\r\n\r\nMicrosoft Connect Test"
                        : "HTTP/1.1 204 No Content\r\n\r\n";
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    /** The Wi-Fi network's name lookup: every name is this host's portal server. */
    @Implements(Network.class)
    public static class Lookup extends ShadowNetwork {
        static volatile InetAddress answer;

        @Implementation
        protected InetAddress[] getAllByName(String host) throws UnknownHostException {
            return new InetAddress[]{answer};
        }
    }
}
