/*
 * Holds one eagerly created SharedInstances and one SharedHelper in static fields for shared use.
 */
package app.core;

public final class SharedInstances {
    public static final SharedInstances instance = new SharedInstances();
    public static final SharedHelper helper = new SharedHelper();
}
