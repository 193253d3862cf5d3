package app.core;

public final class ContinuationWrapper2 extends BaseContinuation {
    public SuspendBody L$0;
    public ValueCollector L$1;
    public Object result;
    public int label;
    public final SuspendBody owner;

    public ContinuationWrapper2(SuspendBody suspendBody, BaseContinuation baseContinuation) {
        super(baseContinuation);
        this.owner = suspendBody;
    }

    /**
     * Stores the resumed value first, then hands owner.invoke this object with the sign bit of
     * label set.
     */
    @Override // app.core.BaseContinuation
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.invoke(this);
    }
}
