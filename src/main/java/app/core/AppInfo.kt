package app.core

import android.content.Context

object AppInfo {
    /** The app's label as the launcher shows it. */
    @JvmStatic
    fun displayName(context: Context): String = context.applicationInfo.loadLabel(context.packageManager).toString()
}
