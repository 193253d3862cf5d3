package app.core;

import kotlin.coroutines.Continuation;

/** Owner of the suspend function resolve, which ContinuationImpl resumes. */
public interface DependencyResolver {
    Object resolve(Object key, Continuation continuation);
}
