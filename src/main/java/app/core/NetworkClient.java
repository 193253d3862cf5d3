package app.core;

import java.lang.reflect.Field;
import java.util.Collection;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * An HTTP client the app keeps track of: the OkHttp client itself (so a weak reference to it lives as long as the
 * client), with its dispatcher's call queues as callTracker.
 */
public class NetworkClient extends OkHttpClient {
    public final CallTracker callTracker = new CallTracker(dispatcher());

    public NetworkClient(OkHttpClient.Builder builder) {
        super(builder);
    }

    /** The dispatcher's call queues: async calls waiting and running, and sync calls running. */
    public static final class CallTracker {
        private final Dispatcher dispatcher;

        CallTracker(Dispatcher dispatcher) {
            this.dispatcher = dispatcher;
        }

        public Collection<?> getReadyAsyncCalls() {
            return queue("readyAsyncCalls");
        }

        public Collection<?> getRunningAsyncCalls() {
            return queue("runningAsyncCalls");
        }

        public Collection<?> getRunningSyncCalls() {
            return queue("runningSyncCalls");
        }

        public void cancelAll() {
            dispatcher.cancelAll();
        }

        // OkHttp keeps the three queues private; they are read as they are.
        private Collection<?> queue(String name) {
            try {
                Field field = Dispatcher.class.getDeclaredField(name);
                field.setAccessible(true);
                return (Collection<?>) field.get(dispatcher);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
