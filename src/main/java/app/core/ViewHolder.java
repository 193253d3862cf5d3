package app.core;

import android.view.View;

import com.facebook.react.bridge.ReactMarker;

/** Holds the view shown over React content while it loads, and the marker listener that waits to take it away. */
public final class ViewHolder {
    public View view;
    public ReactMarker.MarkerListener markerListener;
}
