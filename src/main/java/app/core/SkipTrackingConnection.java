package app.core;

import android.content.ServiceConnection;

/** A service connection the connection tracker binds and unbinds without recording it. */
public interface SkipTrackingConnection extends ServiceConnection {
}
