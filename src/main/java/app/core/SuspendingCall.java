package app.core;

public final class SuspendingCall extends BaseContinuation {
    public RequestData request;
    public String name;
    public Object result;
    public int stateFlags;
    public final DependencyResolver owner;

    public SuspendingCall(DependencyResolver owner, BaseContinuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override // app.core.BaseContinuation
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of stateFlags, then re-enters resolve with this object as the
        // continuation.
        this.stateFlags |= Integer.MIN_VALUE;
        return this.owner.resolve(null, null, null, null, this);
    }
}
