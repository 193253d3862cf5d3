package app.core;

import kotlin.ranges.IntRange;

/**
 * A caller that flattens value-class parameters (kotlin-reflect's ValueClassAwareCaller): parameter
 * i of the callable covers the inner caller's parameters in rangeOf(i).
 */
public interface RangeMappedCaller extends CallableMember {
    CallableMember getInner();

    IntRange rangeOf(int index);
}
