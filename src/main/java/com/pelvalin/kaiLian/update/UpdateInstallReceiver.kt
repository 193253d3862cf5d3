/*
 * A broadcast receiver whose onReceive ignores every delivered intent.
 */
package com.pelvalin.kaiLian.update

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class UpdateInstallReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent) {
  }
}
