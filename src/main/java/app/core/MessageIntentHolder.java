package app.core;

import android.content.Intent;

/** A cloud message as it arrived (Play services' CloudMessage): the intent that carried it. */
public final class MessageIntentHolder {
    public final Intent intent;

    public MessageIntentHolder(Intent intent) {
        this.intent = intent;
    }
}
