package app.core;

import android.net.Uri;

import org.json.JSONObject;

/** A notification's content: texts, sound, vibration, dismissal, priority and extra data. */
public final class ContentBuilder {
    public String title;
    public String text;
    public String subtitle;
    public boolean defaultSound;
    public Uri sound;
    public boolean defaultVibrate;
    public long[] vibratePattern;
    public boolean autoDismiss;
    public boolean sticky;
    public PriorityLevel priority;
    public JSONObject extrasJson;
}
