/*
 * Base for a pending result tied to a GMS client, an id and an extras bundle. New instances start
 * with success true and resolved false. Subclasses decide readiness and how a failed status is
 * resolved. client and clientCopy always hold the same instance.
 */
package app.core;

import android.os.Bundle;

import com.google.android.gms.common.internal.BaseGmsClient;

public abstract class ConnectionResultBase {
    /**
     * A Boolean object rather than a primitive, so it can also hold null.
     */
    public Boolean success;
    public boolean resolved;
    public final int clientId;
    public final Bundle extras;
    public final BaseGmsClient clientCopy;
    public final BaseGmsClient client;

    public ConnectionResultBase(BaseGmsClient client, int clientId, Bundle extras) {
        this.client = client;
        this.clientCopy = client;
        this.success = true;
        this.resolved = false;
        this.clientId = clientId;
        this.extras = extras;
    }

    public abstract void resolve(ConnectionStatus createFailedResult);

    public abstract boolean isReady();
}
