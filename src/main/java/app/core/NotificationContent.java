package app.core;

import android.net.Uri;

import org.json.JSONObject;

/** What a notification shows and how it alerts (Expo's NotificationContent, as its builder fills it). */
public final class NotificationContent {
    public String title;
    public String subtitle;
    public String text;
    public JSONObject data;
    public NotificationPriority priority;
    public Integer badge;
    public Integer color;
    public boolean autoDismiss;
    public String categoryId;
    public boolean sticky;
    public boolean useDefaultSound;
    public Uri sound;
    public boolean useDefaultVibration;
    public long[] vibrationPattern;
}
