/*
 * Sends the badge-count broadcast that some launchers listen for, naming the app's launch activity
 * by package and class. The count goes into the broadcast unchanged.
 */
package app.core

import android.content.Context
import android.content.Intent

object BadgeUpdater {
    /** Sends the launcher's badge-count broadcast for the app's launch activity. */
    @JvmStatic
    @Throws(ComponentException::class)
    fun applyCount(context: Context, count: Int) {
        // An app with no launch intent has no activity to badge, so this throws ComponentException
        // instead of sending the broadcast.
        val component = context.packageManager.getLaunchIntentForPackage(context.packageName)?.component
            ?: throw ComponentException("No launch activity for ${context.packageName}")
        val intent = Intent("android.intent.action.BADGE_COUNT_UPDATE")
        intent.putExtra("badge_count", count)
        intent.putExtra("badge_count_package_name", component.packageName)
        intent.putExtra("badge_count_class_name", component.className)
        context.sendBroadcast(intent)
    }
}
