// Stand-in for React Native's ReactMarker: tells its listeners of each performance marker logged.
package com.facebook.react.bridge;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactMarker {
    public interface MarkerListener {
        void logMarker(String name);
    }

    private static final List<MarkerListener> listeners = new CopyOnWriteArrayList<>();

    public static void addListener(MarkerListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(MarkerListener listener) {
        listeners.remove(listener);
    }

    /**
     * Takes a plain string, unlike React Native's ReactMarkerConstants markers.
     */
    public static void logMarker(String name) {
        for (MarkerListener listener : listeners) {
            listener.logMarker(name);
        }
    }
}
