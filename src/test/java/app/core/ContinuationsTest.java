/*
 * Drives Coordinator.execute, SuspendBody and RuntimeHelpers.awaitResult with hand-written suspend
 * lambdas. Each lambda either returns a value at once, or keeps its continuation in `parked` and
 * returns the suspended marker. The test then resumes the parked continuation by hand. Whatever
 * reaches `done` is appended to `outcomes`, so each test checks the values and their order in that
 * list. caller() places a BaseContinuation between each call and `done`, which is the path the
 * results take back.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.List;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import org.junit.Test;

/** The generated continuations and ResumeCallback resume their functions with the results their callers give. */
public class ContinuationsTest {
    /**
     * Suspend functions return this marker when they will resume later instead of returning a
     * value, so the assertSame checks depend on it being one shared object.
     */
    private static final Object SUSPENDED = IntrinsicsKt.getCOROUTINE_SUSPENDED();

    /** Where a suspend call ends: records the outcomes it is resumed with. */
    private final List<Object> outcomes = new ArrayList<>();
    /**
     * The end of every continuation chain in this test. Each call to resumeWith adds its result,
     * successful or failed, to outcomes.
     */
    private final Continuation<Object> done = new Continuation<Object>() {
        @Override
        public CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
        }

        @Override
        public void resumeWith(Object result) {
            outcomes.add(result);
        }
    };

    /** A compiled caller that returns what its callee gives. */
    private BaseContinuation caller() {
        return new BaseContinuation(done) {
            @Override
            public Object invokeSuspend(Object result) {
                // A failed result is rethrown here. The test at the end of the first case expects
                // it to reach done as a Result.Failure that holds the same exception.
                ResultKt.throwOnFailure(result);
                return result;
            }
        };
    }
    /**
     * The continuation most recently captured by a suspending lambda, so the test can resume it
     * after the call under test has returned.
     */
    private Continuation<Object> parked;

    @Test
    public void coordinatorStepResumesThroughContinuationWrapper() {
        Coordinator owner = new Coordinator();
        Function3<Object, Object, Object, Object> suspendingStep = (first, second, continuation) -> {
            // Keeping the continuation and answering with the marker makes execute return that
            // same marker to its caller.
            parked = (Continuation<Object>) continuation;
            return SUSPENDED;
        };
        assertSame(SUSPENDED, Coordinator.execute(owner, suspendingStep, "a", "b", caller()));
        // The resumed value passes through caller() to done, and becomes the first entry in
        // outcomes.
        parked.resumeWith("a+b");
        assertEquals(List.of("a+b"), outcomes);

        Function3<Object, Object, Object, Object> directStep = (first, second, continuation) -> first + "+" + second;
        // When the step returns directly, execute hands the value straight back and adds nothing
        // to outcomes.
        assertEquals("a+b", Coordinator.execute(owner, directStep, "a", "b", caller()));

        // A step that fails after suspending hands its failure on to the caller's completion.
        IllegalStateException failure = new IllegalStateException("step failed");
        Coordinator.execute(owner, suspendingStep, "a", "b", caller());
        parked.resumeWith(ResultKt.createFailure(failure));
        // The failure is at index 1 because index 0 still holds "a+b" from the first resume.
        assertSame(failure, ((Result.Failure) outcomes.get(1)).exception);
    }

    @Test
    public void suspendBodyResumesThroughContinuationWrapper2WithTheLastValue() {
        Function2<Object, Object, Object> body = (collector, continuation) -> {
            ((ValueCollector) collector).emit("first", (Continuation) continuation);
            // The continuation is parked between the two emits. Only "last" ends up in outcomes,
            // so the body completes with the last emitted value, not with the Unit it is resumed
            // with.
            parked = (Continuation<Object>) continuation;
            ((ValueCollector) collector).emit("last", (Continuation) continuation);
            return SUSPENDED;
        };
        assertSame(SUSPENDED, new SuspendBody(body).invoke(caller()));
        parked.resumeWith(kotlin.Unit.INSTANCE);
        assertEquals(List.of("last"), outcomes);
    }

    @Test
    public void awaitResultResumesWithWhatTheCallbackGets() {
        List<Function1<Object, Object>> callbacks = new ArrayList<>();
        List<Long> range = new ArrayList<>();
        // Records the requested range and both callbacks, failure first and then success, and
        // returns without calling either, so awaitResult has to suspend.
        Function4<Object, Object, Object, Object, Object> request = (from, to, onFailure, onSuccess) -> {
            range.add((Long) from);
            range.add((Long) to);
            callbacks.add((Function1<Object, Object>) onFailure);
            callbacks.add((Function1<Object, Object>) onSuccess);
            return kotlin.Unit.INSTANCE;
        };
        assertSame(SUSPENDED, RuntimeHelpers.awaitResult(request, 10L, 20L, done));
        assertEquals(List.of(10L, 20L), range);
        Success success = new Success();
        // Index 1 is the success callback from the first request. Invoking it resumes done with
        // that object.
        callbacks.get(1).invoke(success);

        assertSame(SUSPENDED, RuntimeHelpers.awaitResult(request, 0L, 1L, done));
        Failure failure = new Failure();
        // Each request adds two callbacks, so index 2 is the failure callback of the second
        // request.
        callbacks.get(2).invoke(failure);
        assertEquals(List.of(success, failure), outcomes);

        // A callback given null rejects it before resuming.
        assertThrows(NullPointerException.class, () -> callbacks.get(3).invoke(null));
        // outcomes still has two entries, so the callback that rejected null resumed nothing.
        assertEquals(2, outcomes.size());
    }
}
