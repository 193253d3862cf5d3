/*
 * Copies a notification's display settings out of NotificationParams into final fields, once, in
 * the constructor, reading keys prefixed "gcm.n.". Localization arguments are turned into strings,
 * and sound and link each prefer one key, falling back to a second when the first is empty.
 */
package app.core;

import android.net.Uri;
import android.text.TextUtils;

public final class RemoteMessageData {
   public final String bodyLocKey;
   public final String[] bodyLocArgs;
   public final String titleLocKey;
   public final String[] titleLocArgs;

   public RemoteMessageData(NotificationParams params) {
      this.title = params.getString("gcm.n.title");
      this.titleLocKey = params.getLocKey("gcm.n.title");
      // Each argument becomes String.valueOf of itself, so [3, "x"] gives ["3", "x"] and a null
      // element becomes "null". A null array stays null.
      Object[] titleArgs = params.getLocArgs("gcm.n.title");
      String[] titleStrings;
      if (titleArgs == null) {
         titleStrings = null;
      } else {
         titleStrings = new String[titleArgs.length];
         for (int i = 0; i < titleArgs.length; i++) {
            titleStrings[i] = String.valueOf(titleArgs[i]);
         }
      }

      this.titleLocArgs = titleStrings;
      this.body = params.getString("gcm.n.body");
      this.bodyLocKey = params.getLocKey("gcm.n.body");
      Object[] bodyArgs = params.getLocArgs("gcm.n.body");
      String[] bodyStrings;
      if (bodyArgs == null) {
         bodyStrings = null;
      } else {
         bodyStrings = new String[bodyArgs.length];
         for (int i = 0; i < bodyArgs.length; i++) {
            bodyStrings[i] = String.valueOf(bodyArgs[i]);
         }
      }

      this.bodyLocArgs = bodyStrings;
      this.icon = params.getString("gcm.n.icon");
      // The sound2 key takes precedence. The plain sound key is used only when sound2 is null or
      // empty.
      String sound = params.getString("gcm.n.sound2");
      if (TextUtils.isEmpty(sound)) {
         sound = params.getString("gcm.n.sound");
      }

      this.sound = sound;
      this.tag = params.getString("gcm.n.tag");
      this.color = params.getString("gcm.n.color");
      this.clickAction = params.getString("gcm.n.click_action");
      this.channelId = params.getString("gcm.n.android_channel_id");
      // The Android-specific link takes precedence, with the generic link as fallback. If both are
      // empty, link is null; otherwise the text is parsed into a Uri.
      String androidLink = params.getString("gcm.n.link_android");
      String link = androidLink;
      if (TextUtils.isEmpty(androidLink)) {
         link = params.getString("gcm.n.link");
      }

      Uri linkUri;
      if (TextUtils.isEmpty(link)) {
         linkUri = null;
      } else {
         linkUri = Uri.parse(link);
      }

      this.link = linkUri;
      this.image = params.getString("gcm.n.image");
      this.ticker = params.getString("gcm.n.ticker");
      this.notificationCount = params.getInteger("gcm.n.notification_count");
      this.priority = params.getInteger("gcm.n.notification_priority");
      this.visibility = params.getInteger("gcm.n.visibility");
      // These flags are primitive booleans, unlike the boxed Integer and Long fields read above.
      this.localOnly = params.getBoolean("gcm.n.local_only");
      this.sticky = params.getBoolean("gcm.n.sticky");
      this.eventTime = params.getEventTime();
      this.vibrateTimings = params.getVibrateTimings();
      this.vibratePattern = params.getVibratePattern();
      this.defaultSound = params.getBoolean("gcm.n.default_sound");
      this.defaultVibrate = params.getBoolean("gcm.n.default_vibrate_timings");
      this.defaultLight = params.getBoolean("gcm.n.default_light_settings");
   }

   public final String body;
   public final String channelId;
   public final String title;
   public final String clickAction;
   public final String color;
   public final boolean defaultLight;
   public final boolean defaultSound;
   public final boolean defaultVibrate;
   public final Long eventTime;
   public final String icon;
   public final Uri link;
   public final boolean localOnly;
   public final String tag;
   public final String ticker;
   public final String image;
   public final Integer priority;
   public final Integer visibility;
   public final Integer notificationCount;
   public final boolean sticky;
   public final String sound;
   public final long[] vibratePattern;
   public final int[] vibrateTimings;
}
