/*
 * Resumable state for SuspendBody.invoke: resuming stores the incoming value in result, sets the
 * top bit of label, and passes this same object back to the owner's invoke.
 */
package app.core;

public final class SuspendBodyContinuation extends BaseContinuation {
    public SuspendBody savedBody;
    public ValueCollector collector;
    public Object result;
    public int label;
    public final SuspendBody owner;

    public SuspendBodyContinuation(SuspendBody suspendBody, BaseContinuation baseContinuation) {
        super(baseContinuation);
        this.owner = suspendBody;
    }

    @Override // app.core.BaseContinuation
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.invoke(this);
    }
}
