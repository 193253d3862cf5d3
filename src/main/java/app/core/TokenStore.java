package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/** Where the messaging tokens are kept (Firebase Messaging's Store): the app's token preferences. */
public final class TokenStore {
    public final SharedPreferences prefs;

    public TokenStore(Context context) {
        this.prefs = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
    }

    /** The key of the token for a subtype and scope. */
    public static String tokenKey(String subtype, String scope) {
        return subtype + "|T|" + scope + "|*";
    }
}
