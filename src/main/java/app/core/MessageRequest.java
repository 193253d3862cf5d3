package app.core;

import android.os.Bundle;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * One request to the cloud-messaging service: its id, message code (what) and data. The kind picks the
 * request's type; 0, a one-way request that any reply acknowledges, is the only one its callers make.
 */
public final class MessageRequest {
    final int id;
    final int what;
    final Bundle data;
    final TaskCompletionSource<Void> completion = new TaskCompletionSource<>();

    public MessageRequest(int id, int what, Bundle data, int kind) {
        this.id = id;
        this.what = what;
        this.data = data;
    }
}
