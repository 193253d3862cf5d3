package app.core;

import kotlin.jvm.functions.Function3;

/**
 * Extends Continuation2 with attempt/complete steps and active/cancelled state checks.
 */
public interface CancellableOperation extends Continuation2 {
   void accept(Function3 function, Object value);

   Symbol attempt(Function3 function, Object value);

   void complete(Object token);

   boolean isActive();

   boolean isCancelled();
}
