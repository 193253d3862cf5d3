// Stand-in for sing-box libbox (gomobile, not served): a list of address prefixes.
package io.nekohasekai.libbox;

import java.util.Iterator;
import java.util.List;

public class RoutePrefixIterator {
    private final Iterator<RoutePrefix> iterator;

    RoutePrefixIterator(List<RoutePrefix> prefixes) {
        this.iterator = prefixes.iterator();
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public RoutePrefix next() {
        return iterator.next();
    }
}
