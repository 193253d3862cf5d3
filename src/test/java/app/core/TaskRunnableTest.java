/*
 * Drives TaskRunnable through each of its kinds by calling run() directly on the test thread. The
 * kind is chosen by the final constructor argument, from 0 to 6. Each test builds what that kind
 * needs, such as views, a loopback HTTP server, handlers, mocks, a socket module or a fake bound
 * service, and then asserts on what run() leaves behind. Kinds that post work to the main looper
 * are checked only after idle() drains it, so any assertion made before idling shows what has not
 * happened yet.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.OverScroller;
import android.widget.ScrollView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.asterinet.react.tcpsocket.TcpSocketModule;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.android.material.appbar.AppBarLayout$BaseBehavior;
import com.sun.net.httpserver.HttpServer;

import expo.modules.kotlin.Promise;
import expo.modules.notifications.notifications.model.NotificationBehaviorRecord;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnableTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs every task already due on the paused Robolectric main looper, which is how later tests
     * see results that run() only posted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void flingMovesTheBarThenLiftsItOverScrolledContent() {
        // The bar is laid out 50 px tall with liftOnScroll on, and the content is a 100 px
        // ScrollView over a 500 px page scrolled down by 40, so there is scrolled content for the
        // bar to lift over.
        CoordinatorLayout parent = new CoordinatorLayout(context);
        ChildState bar = new ChildState(context);
        bar.liftOnScroll = true;
        bar.layout(0, 0, 100, 50);
        ScrollView content = new ScrollView(context);
        View page = new View(context);
        page.setMinimumHeight(500);
        content.addView(page);
        content.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        content.layout(0, 0, 100, 100);
        content.scrollTo(0, 40);
        parent.addView(bar);
        parent.addView(content);
        AppBarLayout$BaseBehavior behavior = new AppBarLayout$BaseBehavior();
        // The OverScroller stored in d gets a zero-duration scroll from 0 to -30, which finishes
        // on its first computation, so a single run() reaches the end offset.
        behavior.d = new OverScroller(context);
        behavior.d.startScroll(0, 0, 0, -30, 0);

        TaskRunnable fling = new TaskRunnable(behavior, parent, bar, 0);
        // The first run moves the bar's top to -30 but leaves lifted unset; the second run, after
        // the scroll has ended, sets lifted while the content is still scrolled down.
        fling.run();
        assertEquals(-30, bar.getTop());
        assertFalse(bar.lifted);
        fling.run();
        assertTrue(bar.lifted);
    }

    @Test
    public void fetchFollowsRedirectsAndReportsFailures() throws Exception {
        // Binding to port 0 lets the OS pick a free loopback port, which is read back through
        // getAddress() to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Answers with a 302 and a relative Location, so the fetch must resolve it and follow it
        // to /img; a length of -1 sends no body.
        server.createContext("/old", exchange -> {
            exchange.getResponseHeaders().add("Location", "/img");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        // Sends exactly the three declared bytes, which the callback copies into outcomes.
        server.createContext("/img", exchange -> {
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write(new byte[] {1, 2, 3});
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        List<Object> outcomes = new ArrayList<>();
        // Collects outcomes in call order: a byte array for a response and the Throwable for a
        // failure, so index 0 is the redirected fetch and index 1 is the missing path.
        FetchCallback callback = new FetchCallback() {
            @Override
            public void onResponse(int contentLength, InputStream response) throws IOException {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                response.transferTo(bytes);
                outcomes.add(bytes.toByteArray());
            }

            @Override
            public void onFailure(Throwable failure) {
                outcomes.add(failure);
            }
        };
        try {
            // The time supplier always returns 77, so the response time the fetch records can be
            // asserted exactly.
            HttpConnector connector = new HttpConnector(() -> 77L, 5000);
            LoadTask fetch = new LoadTask(new BaseRequestContext(null, new ImageRequestSpec(Uri.parse(base + "/old"), null, null)));
            new TaskRunnable(connector, fetch, callback, 1).run();
            // No context is registered for /missing, so the JDK server answers 404, and the
            // callback gets an IOException whose message ends with that code.
            new TaskRunnable(connector, new LoadTask(new BaseRequestContext(null, new ImageRequestSpec(Uri.parse(base + "/missing"), null, null))), callback, 1).run();
            assertEquals(77L, fetch.responseTime);
            assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) outcomes.get(0));
            assertTrue(((IOException) outcomes.get(1)).getMessage().endsWith("HTTP code 404"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void requestReplyPostsTheResultOrNullOnFailure() {
        Handler handler = new Handler(Looper.getMainLooper());
        List<Object> results = new ArrayList<>();
        // Both runs only post their outcome to the main looper, so results stays empty until
        // idle(); a throwing callable posts null instead of the exception.
        new TaskRunnable(handler, (CallableTask) () -> "font", (TaskCompletion) results::add, 2).run();
        new TaskRunnable(handler, (CallableTask) () -> {
            throw new IOException();
        }, (TaskCompletion) results::add, 2).run();
        assertTrue(results.isEmpty());
        idle();
        assertEquals(Arrays.asList("font", null), results);
    }

    @Test
    public void presentedNotificationSettlesThePromiseAndEndsTheTask() {
        Handler handler = new Handler(Looper.getMainLooper());
        NotificationTimeoutTask task = new NotificationTimeoutTask(context, handler, new ParcelableSecond("n1", 1000L), null);
        Runnable timeout = mock(Runnable.class);
        // The task is used as the token for a mock timeout posted 5 seconds ahead, so the test can
        // check later that presenting removed it.
        handler.postAtTime(timeout, task, SystemClock.uptimeMillis() + 5000);
        NotificationBehaviorRecord behavior = new NotificationBehaviorRecord();
        behavior.shouldShowAlert = true;
        Promise promise = mock(Promise.class);

        // Presenting with shouldShowAlert set resolves the promise with null, shows the
        // notification under tag n1 and id 0, and removes the pending timeout; all three are
        // checked after idle().
        new TaskRunnable(task, behavior, promise, 3).run();
        idle();
        verify(promise).resolve(null);
        assertNotNull(shadowOf(context.getSystemService(NotificationManager.class)).getNotification("n1", 0));
        assertFalse(handler.hasCallbacks(timeout));
    }

    @Test
    public void continuationCompletesTheNextTaskWithItsOutcome() {
        TaskImpl antecedent = new TaskImpl();
        Event next = new Event();
        // The function receives the antecedent, and whatever it returns becomes the next task's
        // result.
        new TaskRunnable(antecedent, next, (TaskFunction) task -> task == antecedent ? "next" : null, 4).run();
        assertEquals("next", next.task.result);

        Event cancelled = new Event();
        // A CancellationException marks the next task as cancelled rather than failed.
        new TaskRunnable(antecedent, cancelled, (TaskFunction) task -> {
            throw new CancellationException();
        }, 4).run();
        assertTrue(cancelled.task.cancelled);
        IOException error = new IOException();
        Event failed = new Event();
        // Any other exception is stored as the next task's error, and it is the same instance that
        // was thrown.
        new TaskRunnable(antecedent, failed, (TaskFunction) task -> {
            throw error;
        }, 4).run();
        assertSame(error, failed.task.error);
    }

    @Test
    public void listenRegistersTheServerOrSendsTheError() {
        ReactApplicationContext reactContext = new ReactApplicationContext(context);
        TcpSocketModule module = new TcpSocketModule(reactContext);
        JavaOnlyMap options = new JavaOnlyMap();
        // Port 0 lets the socket take any free port, which the listening event then reports.
        options.putInt("port", 0);
        new TaskRunnable(module, 1, options, 5).run();
        TcpSocketConnection server = (TcpSocketConnection) TcpSocketModule.d(module).get(1);
        // Each recorded JS call holds the method, the event name and the payload in that order, so
        // element 2 is the listening payload.
        JavaOnlyMap listening = (JavaOnlyMap) reactContext.jsCalls.get(0).get(2);
        assertEquals(Arrays.asList("emit", "listening"), reactContext.jsCalls.get(0).subList(0, 2));
        assertEquals(server.getLocalPort(), listening.getInt("localPort"));

        JavaOnlyMap taken = new JavaOnlyMap();
        taken.putInt("port", server.getLocalPort());
        // Listening on the port the first server already holds fails, so nothing is stored under
        // id 2 and an error event is emitted instead.
        new TaskRunnable(module, 2, taken, 5).run();
        assertNull(TcpSocketModule.d(module).get(2));
        assertEquals("error", reactContext.jsCalls.get(1).get(1));
    }

    @Test
    public void messageHandledAckReleasesTheLatch() throws Exception {
        List<Message> received = new ArrayList<>();
        // Stands in for the bound service. It keeps a copy of each message, because the original
        // is recycled after handling, and replies with the same arg1 to acknowledge it.
        Messenger service = new Messenger(new Handler(Looper.getMainLooper(), message -> {
            received.add(Message.obtain(message));
            try {
                message.replyTo.send(Message.obtain(null, 0, message.arg1, 0));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return true;
        }));
        // Robolectric binds this intent to the fake service's binder, so the client talks to it
        // in-process.
        Intent bind = new Intent("com.google.android.c2dm.intent.REGISTER").setPackage("com.google.android.gms");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.google.android.gms", "Rpc"), service.getBinder());
        Intent message = new Intent().putExtra("google.message_id", "m1").putExtra("google.product_id", 7);
        CountDownLatch latch = new CountDownLatch(1);
        // The client's next id is read before run(), so it can be matched against the arg1 of the
        // message that is sent.
        int id = MessengerClient.getInstance(context).nextId;

        // The message goes out with what 2 and its extras nested under data; the service's reply
        // carrying the same id releases the latch once idle() delivers it.
        new TaskRunnable(latch, context, new MessageIntentHolder(message), 6).run();
        idle();
        assertEquals(0, latch.getCount());
        Message sent = received.get(0);
        Bundle data = sent.getData().getBundle("data");
        assertEquals(2, sent.what);
        assertEquals(id, sent.arg1);
        assertEquals("m1", data.getString("google.message_id"));
        assertEquals(7, data.getInt("google.product_id"));

        // No message id: nothing is sent, and the latch is released at once.
        CountDownLatch noId = new CountDownLatch(1);
        new TaskRunnable(noId, context, new MessageIntentHolder(new Intent()), 6).run();
        assertEquals(0, noId.getCount());
        assertEquals(1, received.size());
    }
}
