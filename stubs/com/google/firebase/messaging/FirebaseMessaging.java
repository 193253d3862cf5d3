// Stand-in for Firebase Messaging's FirebaseMessaging, with the members the files read under R8 names: the app (a),
// its context (b), the token store (c), the token subtype (d) and the app's version (h). No Google service is reached.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.pm.PackageManager;

import app.core.AppInstance;
import app.core.TokenStore;

public class FirebaseMessaging {
    private static TokenStore store;
    public final AppInstance a;
    public final Context b;
    public final Metadata h;

    public FirebaseMessaging(AppInstance app, Context context) {
        this.a = app;
        this.b = context;
        this.h = new Metadata(context);
    }

    /** The token store, one for the process. */
    public static synchronized TokenStore c(Context context) {
        if (store == null) {
            store = new TokenStore(context);
        }
        return store;
    }

    /** The subtype tokens are stored under: none for the default app, else the app's name. */
    public String d() {
        return "[DEFAULT]".equals(a.name) ? "" : a.name;
    }

    public static final class Metadata {
        private final Context context;

        Metadata(Context context) {
            this.context = context;
        }

        /** The app's version code, as stored with each token. */
        public String appVersion() {
            try {
                return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
    }
}
