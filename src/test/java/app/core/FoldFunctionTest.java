/*
 * Checks FoldFunction, a single class whose constructor integer picks which two-argument operation
 * invoke performs. The operations are merging coroutine contexts, folding them into text, counting
 * or finding thread-context elements, returning the first argument, and reading values from a
 * React Native map.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableType;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.ThreadContextElement;
import kotlinx.coroutines.ThreadContextElementKt;

import org.junit.Test;

public class FoldFunctionTest {

    @Test
    public void contextFoldsKeepTheInterceptorOutermostAndReplaceElementsOfTheSameKey() {
        Job job = JobKt.Job(null);
        // Mode 2 adds an element to a context. Folding the result with mode 0 lists elements
        // joined by ", ", and the dispatcher comes last even though it was added before the job.
        CoroutineContext merged = (CoroutineContext) new FoldFunction(2).invoke(new CoroutineName("a").plus(Dispatchers.getIO()), job);
        assertEquals("CoroutineName(a), " + job + ", " + Dispatchers.getIO(), merged.fold("", new FoldFunction(0)));
        CoroutineContext renamed = (CoroutineContext) new FoldFunction(2).invoke(merged, new CoroutineName("b"));
        // Adding a name under the same key drops the old name; the job moves to the front and the
        // dispatcher stays last.
        assertEquals(job + ", CoroutineName(b), " + Dispatchers.getIO(), renamed.fold("", new FoldFunction(0)));
        // Merging into an empty context returns the added element itself.
        assertSame(job, new FoldFunction(2).invoke(EmptyCoroutineContext.INSTANCE, job));
    }

    @Test
    public void threadContextFoldsCountAndFindThreadElements() {
        ThreadContextElement first = ThreadContextElementKt.asContextElement(new ThreadLocal<>(), "x");
        CoroutineContext context = first.plus(new CoroutineName("a")).plus(ThreadContextElementKt.asContextElement(new ThreadLocal<>(), "y"));
        // Mode 15 counts only the thread-context elements, skipping the name, which gives 2.
        assertEquals((Object) 2, context.fold(0, new FoldFunction(15)));
        // Mode 16 returns the first thread-context element the fold meets.
        assertSame(first, context.fold(null, new FoldFunction(16)));
        // Mode 1 keeps its first argument and ignores the second.
        assertEquals(5L, new FoldFunction(1).invoke(5L, 3L));
    }

    @Test
    public void mapAccessorsReadTheNamedValue() {
        JavaOnlyMap map = new JavaOnlyMap();
        map.putInt("size", 5);
        map.putBoolean("on", true);
        // Modes 11, 10 and 8 read an int, double and boolean. Mode 12 answers true for a missing
        // key, and mode 13 reports the value's type.
        assertEquals(5, new FoldFunction(11).invoke(map, "size"));
        assertEquals(5.0, new FoldFunction(10).invoke(map, "size"));
        assertEquals(true, new FoldFunction(8).invoke(map, "on"));
        assertEquals(true, new FoldFunction(12).invoke(map, "gone"));
        assertEquals(ReadableType.Number, new FoldFunction(13).invoke(map, "size"));
    }
}
