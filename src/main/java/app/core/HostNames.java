package app.core;

import okhttp3.internal.HostnamesKt;

/** Host name canonical form (OkHttp's toCanonicalHost): lower case, punycode, IP literals normalised. */
public final class HostNames {
    private HostNames() {
    }

    /** Null when the host is not valid. */
    public static String canonicalize(String host) {
        return HostnamesKt.toCanonicalHost(host);
    }
}
