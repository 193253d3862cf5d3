package app.core;

import android.net.IpPrefix;

import java.net.InetAddress;

public final class InetPrefixes {
    private InetPrefixes() {
    }

    /** The prefix of address with prefixLength bits, e.g. 10.0.0.0 and 8 give 10.0.0.0/8. */
    public static IpPrefix create(InetAddress address, int prefixLength) {
        return new IpPrefix(address, prefixLength);
    }
}
