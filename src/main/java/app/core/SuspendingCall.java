/*
 * Continuation that re-enters UpdateFileLoader.download when resumed, keeping request, name and
 * result alongside its state flags for that call.
 */
package app.core;

import kotlin.coroutines.Continuation;

public final class SuspendingCall extends BaseContinuation {
    public RequestData request;
    public String name;
    public Object result;
    public int stateFlags;
    public final UpdateFileLoader owner;

    public SuspendingCall(UpdateFileLoader owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override // app.core.BaseContinuation
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of stateFlags and keeps its other bits, then calls download again with
        // null arguments and this object, returning whatever download returns.
        this.stateFlags |= Integer.MIN_VALUE;
        return this.owner.download(null, null, null, null, this);
    }
}
