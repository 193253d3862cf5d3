/*
 * Bundles many two-argument operations in one Function2, picking one by the kind fixed at
 * construction. Kinds 0 to 5 and 15 to 17 act as fold steps over coroutine context elements, kinds
 * 6 to 14 forward their two arguments to static helpers, and every other kind goes to the default
 * branch.
 */
package app.core;

import android.view.View;

import com.facebook.react.bridge.DynamicFromMap;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.devsupport.LogBoxDialog;
import com.facebook.react.uimanager.ViewGroupDrawingOrderHelper;

import androidx.core.view.WindowInsetsCompat;

import kotlin.coroutines.CombinedContext;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.ThreadContextElement;

public final class FoldFunction implements Function2 {
    /**
     * Selects the branch of invoke; set once in the constructor.
     */
    public final int kind;

    public FoldFunction(int i) {
        this.kind = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            // Joins element strings with ", " and no separator before the first: "" then A gives
            // "A", then B gives "A, B".
            case 0:
                String acc = (String) obj;
                Intrinsics.checkNotNullParameter(acc, "acc");
                Intrinsics.checkNotNullParameter((CoroutineContext.Element) obj2, "element");
                return acc.length() == 0 ? obj2.toString() : acc + ", " + obj2;
            // Keeps the larger value; on a tie the old one wins.
            case 1:
                Long oldValue = (Long) obj;
                Long newValue = (Long) obj2;
                Intrinsics.checkNotNullParameter(oldValue, "old");
                Intrinsics.checkNotNullParameter(newValue, "new");
                return newValue.longValue() > oldValue.longValue() ? newValue : oldValue;
            // Adds the element, replacing any element with the same key, while keeping a
            // ContinuationInterceptor at the outer end. Example: acc (Job, Interceptor) plus Name
            // gives ((Job, Name), Interceptor); an acc holding only the same key yields the
            // element alone.
            case 2:
                CoroutineContext acc2 = (CoroutineContext) obj;
                CoroutineContext.Element element = (CoroutineContext.Element) obj2;
                Intrinsics.checkNotNullParameter(acc2, "acc");
                Intrinsics.checkNotNullParameter(element, "element");
                CoroutineContext minusKey = acc2.minusKey(element.getKey());
                EmptyCoroutineContext emptyCoroutineContext = EmptyCoroutineContext.INSTANCE;
                if (minusKey == emptyCoroutineContext) {
                    return element;
                }
                ContinuationInterceptor.Key interceptorKey = ContinuationInterceptor.Key;
                ContinuationInterceptor continuationInterceptor = (ContinuationInterceptor) minusKey.get(interceptorKey);
                if (continuationInterceptor == null) {
                    return new CombinedContext(minusKey, element);
                }
                CoroutineContext minusKey2 = minusKey.minusKey(interceptorKey);
                if (minusKey2 == emptyCoroutineContext) {
                    return new CombinedContext(element, continuationInterceptor);
                }
                return new CombinedContext(new CombinedContext(minusKey2, element), continuationInterceptor);
            // Returns the accumulator unchanged; the element is ignored.
            case 3:
                Boolean bool = (Boolean) obj;
                bool.booleanValue();
                CoroutineContext.Element contextElement = (CoroutineContext.Element) obj2;
                return bool;
            // Kinds 4 and 5 both combine the context and the element through plus.
            case 4:
                return ((CoroutineContext) obj).plus((CoroutineContext.Element) obj2);
            case 5:
                return ((CoroutineContext) obj).plus((CoroutineContext.Element) obj2);
            // Kinds 6 to 13 each pass the map and key to the matching DynamicFromMap helper and
            // return its result.
            case 6:
                return DynamicFromMap.asArray((ReadableMap) obj, (String) obj2);
            case 7:
                return DynamicFromMap.asString((ReadableMap) obj, (String) obj2);
            case 8:
                return DynamicFromMap.asBoolean((ReadableMap) obj, (String) obj2);
            case 9:
                return DynamicFromMap.asMap((ReadableMap) obj, (String) obj2);
            case 10:
                return DynamicFromMap.asDouble((ReadableMap) obj, (String) obj2);
            case 11:
                return DynamicFromMap.asInt((ReadableMap) obj, (String) obj2);
            case 12:
                return DynamicFromMap.isNull((ReadableMap) obj, (String) obj2);
            case 13:
                return DynamicFromMap.getType((ReadableMap) obj, (String) obj2);
            case 14:
                return LogBoxDialog.a((View) obj, (WindowInsetsCompat) obj2);
            // Counts ThreadContextElements: from a start of 0, the first one replaces the 0 with
            // itself, the next turns that element into 2, then 3 and so on; other elements leave
            // the accumulator alone. Example: 0 over (T1, X, T2) gives T1, T1, 2.
            case 15:
                CoroutineContext.Element countedElement = (CoroutineContext.Element) obj2;
                if (countedElement instanceof ThreadContextElement) {
                    Integer count = obj instanceof Integer ? (Integer) obj : null;
                    int countValue = count != null ? count : 1;
                    if (countValue == 0) {
                        obj = countedElement;
                    } else {
                        obj = countValue + 1;
                    }
                }
                return obj;
            // Keeps the first ThreadContextElement met; until one is found the accumulator stays
            // null.
            case 16:
                ThreadContextElement lastElement = (ThreadContextElement) obj;
                CoroutineContext.Element candidate = (CoroutineContext.Element) obj2;
                if (lastElement == null) {
                    if (candidate instanceof ThreadContextElement) {
                        return candidate;
                    }
                    return null;
                }
                return lastElement;
            // Returns the state unchanged; the element is ignored.
            case 17:
                SlotArray state = (SlotArray) obj;
                CoroutineContext.Element stateElement = (CoroutineContext.Element) obj2;
                return state;
            // Any kind outside 0 to 17 lands here.
            default:
                return ViewGroupDrawingOrderHelper.b((View) obj, (View) obj2);
        }
    }
}
