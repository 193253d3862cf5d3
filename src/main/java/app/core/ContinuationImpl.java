/*
 * Continuation that stores the value it is resumed with, marks its label and re-enters
 * receiver.resolve, passing itself as the continuation.
 */
package app.core;

public final class ContinuationImpl extends BaseContinuation {
    public Object result;
    public int label;
    public final DependencyResolver receiver;

    public ContinuationImpl(DependencyResolver receiver, BaseContinuation completion) {
        super(completion);
        this.receiver = receiver;
    }

    @Override
    public Object invokeSuspend(Object result) {
        this.result = result;
        // ORing in Integer.MIN_VALUE sets the sign bit and keeps the lower bits of label.
        this.label = Integer.MIN_VALUE | this.label;
        return this.receiver.resolve(null, this);
    }
}
