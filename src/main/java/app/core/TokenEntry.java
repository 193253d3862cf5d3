package app.core;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/** A stored messaging token (Firebase Messaging's Store.Token). */
public final class TokenEntry {
    public final String token;

    public TokenEntry(String token) {
        this.token = token;
    }

    /** The token as it is stored: JSON with the token, the app version and when it was fetched; null if it can't be. */
    public static String encode(long timestamp, String token, String appVersion) {
        try {
            JSONObject json = new JSONObject();
            json.put("token", token);
            json.put("appVersion", appVersion);
            json.put("timestamp", timestamp);
            return json.toString();
        } catch (JSONException e) {
            Log.w("FirebaseMessaging", "Failed to encode token: " + e);
            return null;
        }
    }
}
