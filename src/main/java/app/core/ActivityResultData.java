package app.core;

import android.content.Intent;

/** What an activity returned: its result code and data intent (androidx.activity's ActivityResult). */
public final class ActivityResultData {
    public final int resultCode;
    public final Intent data;

    public ActivityResultData(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
