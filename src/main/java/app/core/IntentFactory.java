package app.core;

import android.content.Intent;
import android.os.Bundle;

/** Builds the intent that opens a link in a Custom Tab (androidx.browser's CustomTabsIntent.Builder). */
public final class IntentFactory {
    public Tab create() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A Custom Tabs intent always carries the session extra, here without a session.
        Bundle extras = new Bundle();
        extras.putBinder("android.support.customtabs.extra.SESSION", null);
        intent.putExtras(extras);
        return new Tab(intent);
    }

    /** A built Custom Tab request (androidx.browser's CustomTabsIntent). */
    public static final class Tab {
        public final Intent intent;

        Tab(Intent intent) {
            this.intent = intent;
        }
    }
}
