/*
 * Holds a map that keeps its entries in insertion order.
 */
package app.core;

import java.util.LinkedHashMap;

public final class OrderedRegistry {
    public final LinkedHashMap entries = new LinkedHashMap();
}
