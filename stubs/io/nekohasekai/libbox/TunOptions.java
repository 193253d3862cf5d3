// Stand-in for sing-box libbox (gomobile, not served): the tun inbound's settings handed to PlatformInterface.openTun.
package io.nekohasekai.libbox;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the tun inbound's addresses, routes, MTU and auto_route are read, whereas libbox's
 * TunOptions also reports the DNS server address, strict route and the included and excluded
 * package lists, which this stub lacks.
 */
public class TunOptions {
    private final int mtu;
    private final boolean autoRoute;
    private final List<RoutePrefix> inet4Address = new ArrayList<>();
    private final List<RoutePrefix> inet6Address = new ArrayList<>();
    private final List<RoutePrefix> inet4RouteAddress = new ArrayList<>();
    private final List<RoutePrefix> inet6RouteAddress = new ArrayList<>();
    private final List<RoutePrefix> inet4RouteExcludeAddress = new ArrayList<>();
    private final List<RoutePrefix> inet6RouteExcludeAddress = new ArrayList<>();

    /** Reads the tun inbound: address, route_address, route_exclude_address (CIDR lists), mtu, auto_route. */
    TunOptions(org.json.JSONObject inbound) {
        this.mtu = inbound.optInt("mtu", 9000);
        this.autoRoute = inbound.optBoolean("auto_route", false);
        split(inbound.optJSONArray("address"), inet4Address, inet6Address);
        split(inbound.optJSONArray("route_address"), inet4RouteAddress, inet6RouteAddress);
        split(inbound.optJSONArray("route_exclude_address"), inet4RouteExcludeAddress, inet6RouteExcludeAddress);
    }

    private static void split(org.json.JSONArray prefixes, List<RoutePrefix> inet4, List<RoutePrefix> inet6) {
        for (int i = 0; prefixes != null && i < prefixes.length(); i++) {
            String text = prefixes.optString(i);
            int slash = text.indexOf('/');
            String address = slash < 0 ? text : text.substring(0, slash);
            boolean ipv6 = address.contains(":");
            int prefix = slash < 0 ? (ipv6 ? 128 : 32) : Integer.parseInt(text.substring(slash + 1));
            (ipv6 ? inet6 : inet4).add(new RoutePrefix(address, prefix));
        }
    }

    public int getMTU() {
        return mtu;
    }

    public boolean getAutoRoute() {
        return autoRoute;
    }

    public RoutePrefixIterator getInet4Address() {
        return new RoutePrefixIterator(inet4Address);
    }

    public RoutePrefixIterator getInet6Address() {
        return new RoutePrefixIterator(inet6Address);
    }

    public RoutePrefixIterator getInet4RouteAddress() {
        return new RoutePrefixIterator(inet4RouteAddress);
    }

    public RoutePrefixIterator getInet6RouteAddress() {
        return new RoutePrefixIterator(inet6RouteAddress);
    }

    public RoutePrefixIterator getInet4RouteExcludeAddress() {
        return new RoutePrefixIterator(inet4RouteExcludeAddress);
    }

    public RoutePrefixIterator getInet6RouteExcludeAddress() {
        return new RoutePrefixIterator(inet6RouteExcludeAddress);
    }

    /** Routes for platforms without route exclusion: the given routes, else the default route of each family in use. */
    public RoutePrefixIterator getInet4RouteRange() {
        return range(inet4RouteAddress, inet4Address, "0.0.0.0");
    }

    public RoutePrefixIterator getInet6RouteRange() {
        return range(inet6RouteAddress, inet6Address, "::");
    }

    private static RoutePrefixIterator range(List<RoutePrefix> routes, List<RoutePrefix> addresses, String any) {
        if (!routes.isEmpty() || addresses.isEmpty()) {
            return new RoutePrefixIterator(routes);
        }
        return new RoutePrefixIterator(List.of(new RoutePrefix(any, 0)));
    }
}
