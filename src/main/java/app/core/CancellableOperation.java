package app.core;

import kotlin.jvm.functions.Function3;

/**
 * Extends RawContinuation with attempt/complete steps and active/cancelled state checks.
 */
public interface CancellableOperation extends RawContinuation {
   void accept(Function3 function, Object value);

   Symbol attempt(Function3 function, Object value);

   void complete(Object token);

   boolean isActive();

   boolean isCancelled();
}
