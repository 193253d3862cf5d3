package androidx.media3.common;

import app.core.DelegatingAdapter;

/** Hears that the splash screen exits (core-splashscreen's OnExitAnimationListener); the provider holds the splash view. */
public interface SplashExitAnimationListener {
    void onSplashScreenExit(DelegatingAdapter splashScreenViewProvider);
}
