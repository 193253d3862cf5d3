package com.belvanix.vbox.box.service;

import static android.net.NetworkCapabilities.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * A Wi-Fi network on this host. Its name lookup (Lookup) answers every name with this server's loopback address
 * (127.0.0.1, or the next free 127.0.0.x while another run holds port 80), and the server on port 80 plays a
 * captive portal ("redirect": a 302 to a login host; "login": a login page) or an open network ("open": the empty
 * 204 and the exact text the probes expect). Nothing listens on 443: no verified HTTPS 204 there.
 */
public final class LocalPortal implements java.io.Closeable {
    public volatile String mode;
    private final ServerSocket server;
    private final Thread serving;

    public LocalPortal(String mode) throws IOException {
        this.mode = mode;
        server = bind(1);
        Lookup.answer = server.getInetAddress();
        serving = new Thread(this::serve, "local-portal");
        serving.start();
    }

    private static ServerSocket bind(int last) throws IOException {
        try {
            return new ServerSocket(80, 50, InetAddress.getByAddress(new byte[]{127, 0, 0, (byte) last}));
        } catch (BindException taken) {
            if (last == 254) throw taken;
            return bind(last + 1);
        }
    }

    /** The system joins Wi-Fi network netId (not yet validated; a portal marked so) and tells the matching callbacks. */
    public Network join(int netId) {
        Network wifi = ShadowNetwork.newInstance(netId);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(TRANSPORT_WIFI);
        for (int capability : new int[]{NET_CAPABILITY_INTERNET, NET_CAPABILITY_NOT_VPN, NET_CAPABILITY_NOT_RESTRICTED,
                NET_CAPABILITY_TRUSTED, NET_CAPABILITY_NOT_VCN_MANAGED,
                mode.equals("open") ? NET_CAPABILITY_INTERNET : NET_CAPABILITY_CAPTIVE_PORTAL}) {
            shadowOf(capabilities).addCapability(capability);
        }
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService("connectivity");
        shadowOf(connectivity).setNetworkCapabilities(wifi, capabilities);
        return wifi;
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket client = server.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), "US-ASCII"));
                String path = request.readLine().split(" ")[1];
                while (!request.readLine().isEmpty()) {
                }
                String answer = mode.equals("redirect") ? "302 Found\r\nLocation: http://login.portal.test/?from=" + path + "\r\n\r\n"
                        : mode.equals("login") ? "200 OK\r\n\r\n<!DOCTYPE html><html><form>Wi-Fi login</form></html>"
                        : path.equals("/connecttest.txt") ? "200 OK\r\n\r\nMicrosoft Connect Test" : "204 No Content\r\n\r\n";
                client.getOutputStream().write(("HTTP/1.1 " + answer).getBytes("US-ASCII"));
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    /** Stops the server. The system still takes connections until the serving thread has left accept. */
    @Override
    public void close() throws IOException {
        server.close();
        try {
            serving.join();
        } catch (InterruptedException e) {
            throw new java.io.InterruptedIOException();
        }
    }

    /** The Wi-Fi network's name lookup. */
    @Implements(Network.class)
    public static class Lookup extends ShadowNetwork {
        static volatile InetAddress answer;

        @Implementation
        protected InetAddress[] getAllByName(String host) {
            return new InetAddress[]{answer};
        }
    }
}
