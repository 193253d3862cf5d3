/*
 * Robolectric tests that wrap real Android, task, preference, layout, update and image objects in
 * DelegatingAdapter, call one adapter method and check what the wrapped object did. The adapter
 * takes a different role depending on its constructor argument, so each test builds its own
 * collaborator first and hands it in. Callbacks raised by the code under test go into the events
 * list, and a test then compares that list with the expected sequence. JUnit makes a new instance
 * of the class for each test method, so events and the temporary folder start empty every time.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ColorSpace;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.window.SplashScreenView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.pelvalin.kaiLian.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import kotlin.UninitializedPropertyAccessException;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DelegatingAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Collects callback payloads in arrival order. Tests pass events::add as a listener, or append
     * to it from anonymous subclasses.
     */
    private final List<Object> events = new ArrayList<>();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void taskListenerReleasesItsWaiterWhenTheTaskSucceeds() {
        // The no-argument adapter holds a CountDownLatch with a count of one as its target, and
        // the casts below read that latch.
        DelegatingAdapter latch = new DelegatingAdapter();
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        // The same adapter is registered for both success and failure, so either outcome releases
        // the waiter. Runnable::run executes the listener on the calling thread, so setResult has
        // counted down the latch before it returns.
        source.getTask().addOnSuccessListener(Runnable::run, latch).addOnFailureListener(Runnable::run, latch);
        assertEquals(1, ((CountDownLatch) latch.target).getCount());
        source.setResult("done");
        assertEquals(0, ((CountDownLatch) latch.target).getCount());
    }

    @Test
    public void categoryStoreReadsTheCategorySerializedUnderItsIdentifier() throws Exception {
        // The adapter reads from this preferences file. It looks up each category under the key
        // prefix plus the identifier, stored as Base64 text of a Java-serialized object.
        SharedPreferences preferences = context.getSharedPreferences("expo.modules.notifications.SharedPreferencesNotificationCategoriesStore", 0);
        preferences.edit().putString("notification_category-reply", serialize(new NotificationCategoryRecord("reply")))
                .putString("notification_category-text", serialize("not a category")).commit();
        DelegatingAdapter store = new DelegatingAdapter(context);
        assertEquals("reply", store.loadNotificationCategory("reply").identifier);
        assertNull(store.loadNotificationCategory("missing"));
        // A key that holds a serialized object of another class is rejected with
        // InvalidClassException, while an absent key gives null.
        assertThrows(InvalidClassException.class, () -> store.loadNotificationCategory("text"));
    }

    private static String serialize(Object value) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The try-with-resources closes and flushes the object stream before toByteArray runs.
        // Without that, the buffered tail of the serialized data could be missing.
        try (ObjectOutputStream output = new ObjectOutputStream(bytes)) {
            output.writeObject(value);
        }
        // NO_WRAP leaves out line breaks, so the stored string is a single unbroken Base64 value.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    @Test
    public void updatesLoggerWritesJsonEntriesToTheOsLogAndItsFile() throws Exception {
        File file = folder.newFile();
        // The logger writes one JSON object per line to this file, and it also writes to the
        // platform log.
        DelegatingAdapter logger = new DelegatingAdapter(file);
        // logInfo is static and takes the logger as its first argument.
        DelegatingAdapter.logInfo(logger, "checking");
        logger.logError("failed", exceptionWithFrames(35), LogErrorCode.Unknown);
        logger.logError("failed again", exceptionWithFrames(12), LogErrorCode.Unknown);

        List<String> lines = Files.readAllLines(file.toPath());
        JSONObject info = new JSONObject(lines.get(0));
        assertEquals("checking", info.getString("message"));
        assertEquals("info", info.getString("level"));
        assertEquals("None", info.getString("code"));
        assertFalse(info.has("stacktrace"));
        JSONObject error = new JSONObject(lines.get(1));
        assertEquals("error", error.getString("level"));
        assertEquals("Unknown", error.getString("code"));
        // Only the first 20 frames are kept; a shorter trace keeps all of its frames.
        assertEquals(20, error.getJSONArray("stacktrace").length());
        assertEquals(12, new JSONObject(lines.get(2)).getJSONArray("stacktrace").length());
        // Entry 1 under the tag is the first logError call, so the platform log got it at ERROR
        // level.
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("dev.expo.updates").get(1).type);
    }

    /**
     * Builds an exception with exactly count synthetic frames. The trace-length checks then do not
     * depend on how deep the real test stack is.
     */
    private static Exception exceptionWithFrames(int count) {
        StackTraceElement[] frames = new StackTraceElement[count];
        for (int i = 0; i < count; i++) {
            frames[i] = new StackTraceElement("Updates", "step" + i, "Updates.kt", i);
        }
        Exception exception = new Exception("boom");
        exception.setStackTrace(frames);
        return exception;
    }

    @Test
    public void controllerTurnsUpdateOutcomesIntoStateMachineEvents() throws Exception {
        // The second argument receives each background status the controller reports. The
        // assertion at the end shows that list.
        UpdatesController controller = new UpdatesController(new DelegatingAdapter(folder.newFile()), events::add);
        DelegatingAdapter callbacks = new DelegatingAdapter(controller);
        // Before procedureContext is assigned, endStartup reaches an uninitialized Kotlin lateinit
        // property and throws.
        assertThrows(UninitializedPropertyAccessException.class, callbacks::endStartup);
        ProcedureContext procedure = new ProcedureContext();
        controller.procedureContext = procedure;
        JSONObject manifest = new JSONObject().put("id", "update-1");

        callbacks.dispatchAction(new UpdateAvailableResult(manifest));
        callbacks.onBackgroundUpdateFinished(BackgroundUpdateStatus.UPDATE_AVAILABLE, new LoadedUpdate(manifest), null);
        // An error while idle is told as a download that starts and fails.
        callbacks.onBackgroundUpdateFinished(BackgroundUpdateStatus.ERROR, null, new IOException());
        // Forcing the Downloading state makes the next no-update result finish a download rather
        // than start a new check.
        procedure.state = ProcedureState.Downloading;
        callbacks.onBackgroundUpdateFinished(BackgroundUpdateStatus.NO_UPDATE_AVAILABLE, null, null);
        callbacks.endStartup();

        List<Class<?>> kinds = new ArrayList<>();
        for (StateEvent event : procedure.events) {
            kinds.add(event.getClass());
        }
        assertEquals(Arrays.asList(CheckUpdateEvent.class, UpdateLoadedEvent.class, DownloadStartEvent.class,
                DownloadErrorEvent.class, DownloadCompleteEvent.class, TypedStateEvent.class), kinds);
        assertSame(manifest, ((UpdateLoadedEvent) procedure.events.get(1)).manifest);
        // The IOException has no message, and the event stores an empty string rather than null.
        assertEquals("", ((DownloadErrorEvent) procedure.events.get(3)).message);
        // endStartup adds the final typed event, puts the procedure back to Idle and marks it
        // completed.
        assertEquals(ProcedureState.Idle, procedure.state);
        assertTrue(procedure.completed);
        assertEquals(Arrays.asList(BackgroundStatus.NEW_UPDATE_LOADED, BackgroundStatus.IDLE, BackgroundStatus.IDLE), events);
    }

    @Test
    public void listCallbacksMeasureChildrenWithInsetsAndMarginsAndDetachOnRemoval() {
        // The override records each child the list detaches, so the test can see that
        // removeChildAt goes through the detach callback.
        RecyclerView list = new RecyclerView(context) {
            @Override
            public void onChildDetachedFromWindow(View child) {
                events.add(child);
            }
        };
        // Top padding 10 is the parent start. Bottom padding 16 is subtracted from the height
        // below.
        list.setPadding(0, 10, 0, 16);
        View item = new View(context);
        ItemLayoutParams params = new ItemLayoutParams(100, 50);
        params.topMargin = 8;
        params.bottomMargin = 8;
        // Decor insets of 4 top and bottom add to the margins when the decorated edges are
        // measured.
        params.decorInsets.set(0, 4, 0, 4);
        list.addView(item, params);
        item.layout(0, 50, 100, 100);
        ItemLayoutManager layoutManager = new ItemLayoutManager();
        layoutManager.recyclerView = list;
        layoutManager.height = 800;

        DelegatingAdapter bounds = new DelegatingAdapter(layoutManager);
        assertSame(item, bounds.getChildAt(0));
        assertEquals(10, bounds.getParentStart());
        // 784 equals the height 800 minus the bottom padding 16.
        assertEquals(784, bounds.getRemainingExtent());
        // Worked numbers: the child top 50, minus topMargin 8, minus top inset 4, gives 38.
        assertEquals(38, bounds.getDecoratedTop(item));
        // Worked numbers: the child bottom 100, plus bottomMargin 8, plus bottom inset 4, gives
        // 112.
        assertEquals(112, bounds.getDecoratedBottom(item));
        new DelegatingAdapter(list).removeChildAt(0);
        assertEquals(0, list.getChildCount());
        assertEquals(Arrays.asList(item), events);
    }

    @Test
    public void swipeDismissCommandSlidesTheViewOutOnItsSide() {
        View view = new View(context);
        view.layout(0, 0, 100, 20);
        SwipeDismissBehavior<View> behavior = new SwipeDismissBehavior<>();
        // With direction 1, dismissing moves the view left by its width of 100, to -100, and fades
        // it to alpha 0.
        behavior.swipeDirection = 1;
        assertTrue(new DelegatingAdapter(behavior).dismissView(view));
        assertEquals(-100, view.getLeft());
        assertEquals(0f, view.getAlpha(), 0f);
        behavior.swipeDirection = 0;
        // With direction 0, the view moves by its width the other way, so its left edge goes from
        // -100 back to 0.
        new DelegatingAdapter(behavior).dismissView(view);
        assertEquals(0, view.getLeft());
    }

    @Test
    public void typeTableMakesTypesFromFirstNullableOnNullable() {
        ProtoTypeTable table = new ProtoTypeTable();
        table.types = Arrays.asList(new ProtoType(), new ProtoType(), new ProtoType());
        // Bit 1 of bitField marks firstNullable as set. From index firstNullable onward, the
        // adapter hands out rebuilt types flagged nullable.
        table.bitField = 1;
        table.firstNullable = 1;
        DelegatingAdapter types = new DelegatingAdapter(table);
        assertFalse(types.getItemAt(0).nullable);
        assertTrue(types.getItemAt(2).nullable);
        // The rebuilt type at index 1 carries bitField 2, which the table's original type did not
        // set.
        assertEquals(2, types.getItemAt(1).bitField);
        // Without firstNullable the table's own types are kept.
        table.bitField = 0;
        assertSame(table.types.get(2), new DelegatingAdapter(table).getItemAt(2));
    }

    @Test
    public void keyboardControllerShowsAndHidesTheSoftInput() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        EditText field = new EditText(activity);
        activity.setContentView(field);
        // The window must have focus before the input method manager will show the soft keyboard
        // for the field.
        controller.windowFocusChanged(true);
        InputMethodManager inputMethods = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        DelegatingAdapter keyboard = new DelegatingAdapter(field);
        keyboard.showKeyboard();
        // Showing the keyboard is posted to the main looper, so the looper is run idle before the
        // check. Hiding needs no idle step.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(inputMethods).isSoftInputVisible());
        keyboard.hideKeyboard();
        assertFalse(shadowOf(inputMethods).isSoftInputVisible());
    }

    @Test
    public void splashExitHandsThePlatformSplashViewToTheExitListener() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SplashScreenView platformView = new SplashScreenView(activity);
        // The exit listener wraps the platform view in a SplashViewImpl inside a
        // DelegatingAdapter, and passes that adapter to the consumer given here.
        new SplashExitListener(new ActivityHolder(activity), events::add).onSplashScreenExit(platformView);
        assertSame(platformView, ((SplashViewImpl) ((DelegatingAdapter) events.get(0)).target).getView());
    }

    /**
     * Encoded image bytes shared by the transcoding tests. The assertions expect the producer to
     * report them as 2x3 and the result to carry 73 bytes.
     */
    private static final byte[] PNG_2X3 = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAADCAIAAAA2iEnWAAAAEElEQVR4nGP4z8AARAwoFABE0AX7pM/egAAAAABJRU5ErkJggg==");

    /** A transforming consumer whose transcoder copies the image and answers with the given status. */
    private DelegatingAdapter transcodingJob(int transcodeStatus) {
        // Copies the input bytes unchanged and returns the status the test asks for. The image
        // content stays the same, and only the status decides whether the job succeeds.
        Transcoder copier = new Transcoder() {
            @Override
            public TranscodeResult transcode(EncodedPicture image, OutputStream output, RotationSettings rotation, ResizeSettings resize, ColorSpace colorSpace) {
                try {
                    output.write(image.bytes);
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
                return new TranscodeResult(transcodeStatus);
            }

            @Override
            public String getId() {
                return "copier";
            }
        };
        ImageConsumer consumer = new BaseImageConsumer() {
            @Override
            protected void onNewResult(Object result, int status) {
                EncodedPicture image = (EncodedPicture) result;
                // Records the status alone for a null result. Otherwise it records the status, the
                // width and height, and the byte count.
                events.add(status + (image == null ? "" : " " + image.width + "x" + image.height + " " + image.bytes.length));
            }

            @Override
            protected void onFailure(Throwable error) {
                events.add("failure " + error.getMessage());
            }
        };
        ProducerListener listener = new ProducerListener() {
            @Override
            public void onProducerStart(RequestContext context, String producerName) {
            }

            @Override
            public void onProducerSuccess(RequestContext context, String producerName, ExtraMap extraMap) {
                // On success the producer reports the source size and the requested size in its
                // extra map.
                events.add(extraMap.get("Original size") + " to " + extraMap.get("Requested size"));
            }

            @Override
            public void onProducerFailure(RequestContext context, String producerName, Throwable error, ExtraMap extraMap) {
                events.add(producerName + " failed");
            }
        };
        // The request asks for a 1 by 1 resize, so the job treats the input as needing a resize.
        RequestContext request = new BaseRequestContext(listener, new ImageRequestSpec(null, new RotationSettings(), new ResizeSettings(1, 1)));
        // The transcoder factory ignores the format and the resizing flag and returns the copier
        // each time.
        return new DelegatingAdapter(new ResizeConsumer(new ResizeProducer(new BufferFactory(new MemoryPool(new int[] {64}))),
                consumer, request, true, (format, resizingEnabled) -> copier));
    }

    @Test
    public void transcodingJobHandsOnTheTranscodedImageOrTheFailure() {
        transcodingJob(0).transcodeImage(new EncodedPicture(SharedReference.of(PNG_2X3)), 1);
        // A transcode that resized marks the result with 0x10.
        assertEquals(Arrays.asList("2x3 to 1x1", "17 2x3 73"), events);
        events.clear();
        // Transcoder status 2 fails the job. The listener reports the producer failure first, and
        // then the consumer gets the error.
        transcodingJob(2).transcodeImage(new EncodedPicture(SharedReference.of(PNG_2X3)), 1);
        assertEquals(Arrays.asList("ResizeAndRotateProducer failed", "failure Error while transcoding the image"), events);
        events.clear();
        // A null image with status 0 goes straight to the consumer with no transcode and no
        // listener event.
        transcodingJob(1).transcodeImage(null, 0);
        assertEquals(Arrays.asList("0"), events);
    }
}
