/*
 * Handles one notifications-store event intent. The "type" extra either lists every scheduled
 * request kept in the private preferences file or deletes them all, and the outcome goes to the
 * intent's receiver. A runtime exception, including one for an unknown type, becomes the failure
 * code, with the exception in the result bundle.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.util.ArrayList;
import java.util.Map;

/**
 * The notifications service's work on one event intent. Scheduled requests are kept in shared
 * preferences, one entry each under "notification_request-" and the request's identifier; the
 * result goes to the intent's "receiver".
 */
public final class ServiceStarter {
    public static final int SUCCESS = 0;
    public static final int FAILURE = 1;
    static final String STORE = "expo.modules.notifications.SharedPreferencesNotificationsStore";
    static final String REQUEST_KEY_PREFIX = "notification_request-";

    private ServiceStarter() {
    }

    public static void dispatch(Context context, Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        Bundle result = new Bundle();
        int resultCode = SUCCESS;
        try {
            SharedPreferences store = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
            String type = intent.getStringExtra("type");
            // A missing type falls to the unknown-event branch, since calling equals on the
            // constant accepts null.
            if ("getAllScheduled".equals(type)) {
                ArrayList<String> requests = new ArrayList<>();
                for (Map.Entry<String, ?> entry : store.getAll().entrySet()) {
                    if (entry.getKey().startsWith(REQUEST_KEY_PREFIX)) {
                        // Values are added in their string form, and keys without the request
                        // prefix are skipped.
                        requests.add(String.valueOf(entry.getValue()));
                    }
                }
                result.putStringArrayList("notificationRequests", requests);
            } else if ("removeAll".equals(type)) {
                SharedPreferences.Editor editor = store.edit();
                for (String key : store.getAll().keySet()) {
                    if (key.startsWith(REQUEST_KEY_PREFIX)) {
                        editor.remove(key);
                    }
                }
                // commit writes synchronously, so a false return is reported as a failure instead
                // of being lost.
                if (!editor.commit()) {
                    throw new IllegalStateException("Scheduled notifications could not be removed");
                }
            } else {
                throw new IllegalArgumentException("Unknown notification event: " + type);
            }
        } catch (RuntimeException e) {
            resultCode = FAILURE;
            result.putSerializable("exception", e);
        }
        // Without a receiver the result, including any failure, is dropped.
        if (receiver != null) {
            receiver.send(resultCode, result);
        }
    }
}
