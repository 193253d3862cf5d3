/*
 * Contract for a decoded resource: its class, its value, its size and recycling.
 */
package app.core;

public interface ReleasableResource {
    Class getResourceClass();

    Object get();

    int getSize();

    void recycle();
}
