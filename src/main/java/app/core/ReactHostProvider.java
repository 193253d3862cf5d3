/*
 * Function0 whose kind selects the host source. Kind 0 calls getReactNativeHost on the owner by
 * name. Kind 1 asks the owner's application for getReactHost. Any other value returns the first
 * non-null result of mapping the owner's delegates through ClosureFunction.
 */
package app.core;

import com.facebook.react.ReactNativeHost;

import kotlin.jvm.functions.Function0;

public final class ReactHostProvider implements Function0 {
    public final int kind;
    public final ReactApplicationProxy owner;

    public ReactHostProvider(ReactApplicationProxy owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {
            case 0:
                return (ReactNativeHost) this.owner.invokeMethod("getReactNativeHost");
            case 1:
                return this.owner.application.getReactHost();
            default:
                ReactApplicationProxy module = this.owner;
                // firstOrNull yields null when delegates is empty or every mapping gives null.
                return (ReactHostEntry) SequenceUtils.firstOrNull(SequenceUtils.mapNotNull(CollectionUtils.asSequence(module.delegates), new ClosureFunction(10, module)));
        }
    }
}
