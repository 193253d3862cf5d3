package com.pelvalin.kaiLian;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

/**
 * The host's part of the app under Robolectric, which uses this class in place of MainApplication: Robolectric binds
 * a service only when the host registers it, so the app's IsolatedProbe is registered for Rs's bind intent, as the
 * device would bind it.
 */
public class TestMainApplication extends MainApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Intent probe = new Intent(this, IsolatedProbe.class);
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(
                probe, probe.getComponent(), new IsolatedProbe().onBind(probe));
        // No Play Store on this device: its integrity service does not bind.
        shadowOf(this).declareActionUnbindable("com.google.android.play.core.expressintegrityservice.BIND_EXPRESS_INTEGRITY_SERVICE");
    }
}
