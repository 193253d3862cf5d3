package app.core;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reads the notification fields of an FCM message from its data bundle, where every value is a
 * string under a "gcm.n." key.
 */
public final class NotificationParams {
    private static final String TAG = "NotificationParams";
    public final Bundle data;

    public NotificationParams(Bundle data) {
        this.data = data;
    }

    public String getString(String key) {
        return this.data.getString(key);
    }

    /** "1" and "true" (in any case) are true. */
    public boolean getBoolean(String key) {
        String value = getString(key);
        return "1".equals(value) || Boolean.parseBoolean(value);
    }

    /** Null when the key is absent, empty or not a number. */
    public Integer getInteger(String key) {
        String value = getString(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                return Integer.valueOf(Integer.parseInt(value));
            } catch (NumberFormatException e) {
                Log.w(TAG, "Couldn't parse value of " + key + "(" + value + ") into an int");
            }
        }
        return null;
    }

    public Long getEventTime() {
        String value = getString("gcm.n.event_time");
        if (!TextUtils.isEmpty(value)) {
            try {
                return Long.valueOf(Long.parseLong(value));
            } catch (NumberFormatException e) {
                Log.w(TAG, "Couldn't parse value of gcm.n.event_time(" + value + ") into a long");
            }
        }
        return null;
    }

    /** The resource name that localizes the field. */
    public String getLocKey(String key) {
        return getString(key + "_loc_key");
    }

    /** The format arguments of the localized field, from a JSON array. */
    public Object[] getLocArgs(String key) {
        JSONArray array = getJSONArray(key + "_loc_args");
        if (array == null) {
            return null;
        }
        String[] args = new String[array.length()];
        for (int i = 0; i < args.length; i++) {
            args[i] = array.optString(i);
        }
        return args;
    }

    /**
     * The light settings [color, on ms, off ms] from "gcm.n.light_settings", such as
     * ["#FF0000", 100, 200]; null unless all three parse.
     */
    public int[] getVibrateTimings() {
        JSONArray array = getJSONArray("gcm.n.light_settings");
        if (array == null) {
            return null;
        }
        try {
            if (array.length() != 3) {
                throw new JSONException("lightSettings don't have all three fields");
            }
            return new int[]{Color.parseColor(array.optString(0)), array.optInt(1), array.optInt(2)};
        } catch (JSONException | IllegalArgumentException e) {
            Log.w(TAG, "LightSettings is invalid: " + array + ". Skipping setting LightSettings");
            return null;
        }
    }

    /** The vibration pattern in ms from "gcm.n.vibrate_timings"; null unless it has two or more. */
    public long[] getVibratePattern() {
        JSONArray array = getJSONArray("gcm.n.vibrate_timings");
        if (array == null) {
            return null;
        }
        if (array.length() <= 1) {
            Log.w(TAG, "User defined vibrateTimings is invalid: " + array + ". Skipping setting vibrateTimings.");
            return null;
        }
        long[] timings = new long[array.length()];
        for (int i = 0; i < timings.length; i++) {
            timings[i] = array.optLong(i);
        }
        return timings;
    }

    private JSONArray getJSONArray(String key) {
        String json = getString(key);
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONArray(json);
            } catch (JSONException e) {
                Log.w(TAG, "Malformed JSON for key " + key + ": " + json + ", falling back to default");
            }
        }
        return null;
    }
}
