/*
 * Rejects a reflective call whose argument count differs from the number of parameter types its
 * caller reports.
 */
package app.core;

/** Argument checks shared by callers (kotlin-reflect's Caller.checkArguments). */
public final class CallerChecks {
    private CallerChecks() {
    }

    public static void checkArgCount(CallableMember caller, Object[] args) {
        int arity = caller.parameterTypes().size();
        // Example: two parameter types and three arguments throw, naming both counts.
        if (arity != args.length) {
            throw new IllegalArgumentException("Callable expects " + arity + " arguments, but " + args.length + " were provided.");
        }
    }
}
