package app.core;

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
