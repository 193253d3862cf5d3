package com.belvanix.vbox.box.service;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The host's TUN device: Robolectric has none, so establish() hands out the read end of a pipe (the write end
 * is kept open here), as the system hands out the TUN descriptor. The builder's address-text overloads parse
 * with Android's libcore, which the JVM lacks: here they parse the numeric address and go on as Android does.
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {
    static final List<ParcelFileDescriptor> writeEnds = new ArrayList<>();

    @RealObject
    private VpnService.Builder builder;

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        writeEnds.add(pipe[1]);
        return pipe[0];
    }

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) throws UnknownHostException {
        return builder.addAddress(InetAddress.getByName(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) throws UnknownHostException {
        return builder.addRoute(InetAddress.getByName(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) throws UnknownHostException {
        return builder.addDnsServer(InetAddress.getByName(address));
    }
}
