/*
 * Continuation for a suspending Coordinator.execute call: invokeSuspend stores the resumed value
 * and re-enters execute with this same object.
 */
package app.core;

public final class ContinuationWrapper extends BaseContinuation
{
    public Object result;

    public int label;

    public final Coordinator owner;

    public ContinuationWrapper(Coordinator owner, BaseContinuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) throws SuspendException
    {
        result = obj;
        // ORs in the top bit and leaves the lower bits of label unchanged.
        label |= 0x80000000;
        return Coordinator.execute(owner, null, null, null, this);
    }
}
