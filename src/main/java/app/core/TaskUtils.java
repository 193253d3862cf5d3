package app.core;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/** Static helpers the compiler merged: task factories (Play services' Tasks) and kotlin-reflect's getExtensionOrNull. */
public final class TaskUtils {
    private TaskUtils() {
    }

    /** A task already completed with the result. */
    public static Task completed(Object result) {
        return Tasks.forResult(result);
    }

    /** A task that runs the callable on the executor and completes with its result or failure. */
    public static Task callAsync(Callable callable, Executor executor) {
        return Tasks.call(executor, callable);
    }

    /** The value of the extension, or null where the message has none. */
    public static Object getExtensionOrNull(ExtendableMessage proto, Object extension) {
        return proto.getExtension(extension);
    }
}
