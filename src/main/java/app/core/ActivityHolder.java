package app.core;

import android.app.Activity;

/** The activity whose splash screen is shown (core-splashscreen's SplashScreen.Impl), and whether its decor fits the system windows. */
public final class ActivityHolder {
    public final Activity activity;
    public boolean decorFitsSystemWindows;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }
}
