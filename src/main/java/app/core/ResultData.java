package app.core;

import android.content.Intent;

/** The result of an activity started for one (androidx.activity's ActivityResult). */
public final class ResultData {
    public final int resultCode;
    public final Intent data;

    public ResultData(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
