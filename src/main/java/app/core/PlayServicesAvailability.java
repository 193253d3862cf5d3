package app.core;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailabilityLight;

/**
 * Google Play services availability (the app's GoogleApiAvailability): the ConnectionResult code that
 * Play services' own check gives for this device, e.g. 0 when available, 1 when missing.
 */
public final class PlayServicesAvailability {
    private static final PlayServicesAvailability INSTANCE = new PlayServicesAvailability();

    private PlayServicesAvailability() {
    }

    public static PlayServicesAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context);
    }
}
