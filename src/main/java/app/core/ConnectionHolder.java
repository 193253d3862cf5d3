/*
 * Holds the state kept for one service component: its name, whether it is bound, a queue of
 * pending calls, a retry count and the side-channel interface, which starts null.
 */
package app.core;

import android.content.ComponentName;
import android.support.v4.app.INotificationSideChannel;

import java.util.ArrayDeque;

public final class ConnectionHolder {
    public final ComponentName componentName;
    public boolean bound = false;
    public final ArrayDeque pendingCalls = new ArrayDeque();
    public int retryCount = 0;
    public INotificationSideChannel connection = null;

    public ConnectionHolder(ComponentName componentName) {
        this.componentName = componentName;
    }
}
