package app.core;

import android.app.Activity;
import android.view.View;
import android.window.SplashScreenView;

/**
 * The splash screen's view from Android 12 on (core-splashscreen's ViewImpl31): the platform's own
 * splash view, handed in when the splash screen exits.
 */
public final class PlatformSplashViewImpl extends SplashViewImpl {
    public SplashScreenView platformView;

    public PlatformSplashViewImpl(Activity activity) {
        super(activity);
    }

    /** The platform draws the splash view itself; nothing is created here. */
    @Override
    public void initialize() {
    }

    @Override
    public View getView() {
        return platformView;
    }

    @Override
    public void removeView() {
        platformView.remove();
    }
}
