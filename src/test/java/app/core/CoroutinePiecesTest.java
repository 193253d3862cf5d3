/*
 * Runs under Robolectric to test small coroutine and runtime pieces. PreHandlerExceptionHandler is
 * checked as a single coroutine context element, and its handleException is called while SDK_INT
 * is changed through reflection. ContinuationImpl is resumed twice to show that it calls the
 * resolver again with its label's sign bit set, then passes the resolved value to the outer
 * continuation. The last test covers ResultFailure equality and text, UnsignedShort ordering and
 * printing, and the lazy mapping of TransformSequence.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.sequences.SequencesKt;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CoroutinePiecesTest {

    @Test
    public void preHandlerIsAContextElementAndSkipsForwardingWithoutPlatformHook() throws Exception {
        PreHandlerExceptionHandler handler = new PreHandlerExceptionHandler();
        CoroutineContext context = Dispatchers.getIO().plus(handler);
        // Adding the handler under CoroutineExceptionHandler.Key makes lookup return it, and
        // removing that key leaves only the IO dispatcher.
        assertSame(handler, context.get(CoroutineExceptionHandler.Key));
        assertSame(Dispatchers.getIO(), context.minusKey(CoroutineExceptionHandler.Key));
        // The handler acts as a context of one element: a lookup by another key gives null, and
        // removing another key returns the handler itself.
        assertNull(handler.get(Job.Key));
        assertSame(handler, handler.minusKey(Job.Key));
        assertSame(EmptyCoroutineContext.INSTANCE, handler.minusKey(CoroutineExceptionHandler.Key));
        // fold visits exactly one element, so the count goes from 0 to 1.
        assertEquals(1, (int) (Integer) handler.fold(0, (count, element) -> (Integer) count + 1));

        // API 35 forwards nothing; on API 27 the lookup runs, and a JVM Thread has no pre-handler.
        handler.handleException(new IllegalStateException("ignored"));
        // SDK_INT is saved so that the finally block can restore it; otherwise later tests in the
        // same runner would still see API 27.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        try {
            // Both calls must complete without throwing. The second runs after the lookup has
            // already been done once.
            handler.handleException(new IllegalStateException("not forwarded"));
            handler.handleException(new IllegalStateException("lookup cached"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void continuationReentersResolveWithSignBitAndPassesResultOn() {
        List<Object> seen = new ArrayList<>();
        Object[] delivered = new Object[1];
        Continuation<Object> caller = new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
                delivered[0] = result;
            }
        };
        // Prefixes "outer:" to whatever it is resumed with, so the delivered string shows every
        // step the result took.
        BaseContinuation outer = new BaseContinuation(caller) {
            @Override
            protected Object invokeSuspend(Object result) {
                return "outer:" + result;
            }
        };
        // Reads the label and result from the ContinuationImpl it is given. The first call reports
        // suspension and the second returns a value built from the stored result.
        DependencyResolver resolver = (key, continuation) -> {
            ContinuationImpl state = (ContinuationImpl) continuation;
            seen.add(state.label);
            return seen.size() == 1 ? IntrinsicsKt.getCOROUTINE_SUSPENDED() : "resolved:" + state.result;
        };
        ContinuationImpl continuation = new ContinuationImpl(resolver, outer);
        // Label 1 is seen by the resolver as 0x80000001, which is 1 with the sign bit set.
        continuation.label = 1;

        continuation.resumeWith("first");
        // Nothing is delivered yet, because the resolver suspended on the first resume.
        assertNull(delivered[0]);
        continuation.resumeWith("second");

        // Both calls see the same label, so setting the sign bit does not build up across resumes.
        assertEquals(Arrays.asList(0x80000001, 0x80000001), seen);
        // "second" is read from state.result, wrapped by the resolver, and then prefixed by outer.
        assertEquals("outer:resolved:second", delivered[0]);
    }

    @Test
    public void resultFailureUnsignedValuesAndSequences() {
        IllegalStateException error = new IllegalStateException("boom");
        Object failure = Results.wrapFailure(error);
        assertEquals(new ResultFailure(error), failure);
        // A different exception with the same message is not equal, because Throwable equality is
        // by identity.
        assertNotEquals(new ResultFailure(new IllegalStateException("boom")), failure);
        assertEquals("Failure(java.lang.IllegalStateException: boom)", failure.toString());
        assertEquals(0, ClassValueSupport.defaultFlag);

        // (short) -1 has the bit pattern 0xFFFF, which read unsigned is 65535, so it compares
        // greater than 1.
        UnsignedShort max = new UnsignedShort((short) -1);
        assertTrue(max.compareTo(new UnsignedShort((short) 1)) > 0);
        assertEquals("65535", max.toString());

        int[] calls = new int[1];
        TransformSequence tens = new TransformSequence(SequencesKt.sequenceOf(1, 2, 3), value -> {
            calls[0]++;
            return (Integer) value * 10;
        }, 0);
        // Building the sequence calls the transform zero times; mapping happens only during
        // iteration.
        assertEquals(0, calls[0]);
        assertEquals(Arrays.asList(10, 20, 30), SequencesKt.toList(tens));
        // A second TransformSequence made from the first one's source and transform, with last
        // argument 1, gives the same list.
        assertEquals(Arrays.asList(10, 20, 30), SequencesKt.toList(new TransformSequence(tens.source, tens.transform, 1)));
    }
}
