/*
 * Handles the exit of the platform splash screen by putting back the activity window's system-bar
 * setup, then hands the splash view to a shared exit listener. Below Android 13 it reads the
 * status-bar colour, the navigation-bar colour and the draws-system-bar-backgrounds flag from the
 * activity theme and writes them to the window. Only after that is the view wrapped and forwarded.
 */
package app.core

import android.os.Build
import android.util.TypedValue
import android.view.ViewGroup
import android.view.WindowManager
import android.window.SplashScreen
import android.window.SplashScreenView

import androidx.media3.common.SplashExitAnimationListener
import com.pelvalin.kaiLian.MainActivity

class SplashExitListener(
    val activityHolder: ActivityHolder,
    val splashHost: SplashExitAnimationListener,
) : SplashScreen.OnExitAnimationListener {
    override fun onSplashScreenExit(splashScreenView: SplashScreenView) {
        val activity = activityHolder.activity as MainActivity
        @Suppress("DEPRECATION")
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // One TypedValue is reused for all three lookups, so each read of data belongs to the
            // last resolve that succeeded, and SystemBarThemes.apply receives whatever the final
            // lookup left in it.
            val splashBackgroundColor = TypedValue()
            val activityTheme = activity.theme
            val window = activity.window
            if (activityTheme.resolveAttribute(android.R.attr.statusBarColor, splashBackgroundColor, true)) {
                window.statusBarColor = splashBackgroundColor.data
            }
            if (activityTheme.resolveAttribute(android.R.attr.navigationBarColor, splashBackgroundColor, true)) {
                window.navigationBarColor = splashBackgroundColor.data
            }
            if (activityTheme.resolveAttribute(android.R.attr.windowDrawsSystemBarBackgrounds, splashBackgroundColor, true)) {
                // A boolean attribute resolves to nonzero data for true, so zero clears the flag.
                if (splashBackgroundColor.data != 0) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                }
            }
            val decorView = window.decorView as ViewGroup
            SystemBarThemes.apply(activityTheme, decorView, splashBackgroundColor)
            decorView.setOnHierarchyChangeListener(null)
            window.setDecorFitsSystemWindows(activityHolder.decorFitsSystemWindows)
        }

        // The adapter's target must be a PlatformSplashViewImpl or the cast throws; the target is
        // bound to splashScreenView before the listener receives the wrapper.
        val viewProvider = DelegatingAdapter(activity)
        (viewProvider.target as PlatformSplashViewImpl).platformView = splashScreenView
        splashHost.onSplashScreenExit(viewProvider)
    }
}
