/*
 * A single adapter class whose one field, target, holds a different collaborator depending on
 * which constructor built it. Each method casts target to the type it needs, so it only works on
 * an instance built with the matching constructor. The roles are these: logging through an updates
 * logger; feeding events into an updates controller's procedure state machine; measuring and
 * removing list child views; swipe-dismissing a view; releasing a latch from task callbacks;
 * marking protobuf types as nullable; loading serialized notification categories from shared
 * preferences; holding a SQL string; showing or hiding the soft keyboard; setting up a splash
 * view; and resizing or rotating encoded images.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.pelvalin.kaiLian.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

public class DelegatingAdapter implements ChildBoundsCallback, ViewCommand, TranscodeCallback, ImageResultHandler, SqlQuery, SuccessListener, FailureListener, CanceledListener {
   /**
    * The collaborator chosen by the constructor. Its runtime type decides which methods may be
    * called, and a mismatched call fails with ClassCastException.
    */
   public Object target;

   /**
    * Stores the object unchanged, so the caller must pass the type that the intended methods cast
    * target to.
    */
   public DelegatingAdapter(Object target) {
      this.target = target;
   }

   /**
    * A latch of count 1. The first of onSuccess, onFailure or onCanceled releases any thread
    * waiting on it, and later calls change nothing because the count is already zero.
    */
   public DelegatingAdapter() {
      this.target = new CountDownLatch(1);
   }

   public DelegatingAdapter(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      // Mode 0 is private mode. loadNotificationCategory reads its Base64 entries from these
      // preferences.
      this.target = context.getSharedPreferences("expo.modules.notifications.SharedPreferencesNotificationCategoriesStore", 0);
   }

   public DelegatingAdapter(File file) {
      // The logger is built over two sinks, one created from the category string and one from the
      // given file.
      List sinks = CollectionsKt.listOf(new LogHandler[]{new LogWriter("dev.expo.updates"), new LogWriter(file)});
      this.target = new UpdatesLogger(sinks);
   }

   public DelegatingAdapter(String query) {
      Intrinsics.checkNotNullParameter(query, "query");
      // The string becomes target, and getQuery returns it as-is.
      this.target = query;
   }

   /**
    * Leaves target null, which makes hideKeyboard and showKeyboard do nothing.
    */
   public DelegatingAdapter(int unused) {
   }

   /**
    * Static shortcut that logs at debug level with code None.
    */
   public static void logDebug(DelegatingAdapter adapter, String message) {
      adapter.logDebugMessage(message, LogErrorCode.None);
   }

   /**
    * Static shortcut that logs at info level with code None.
    */
   public static void logInfo(DelegatingAdapter adapter, String message) {
      adapter.logInfoMessage(message, LogErrorCode.None);
   }

   /**
    * The time is taken when the call is made, in milliseconds since the epoch. The level's label
    * and the code's string are embedded in the entry, while the id and the stack lines stay null.
    */
   public static String buildLogEntry(String message, LogErrorCode code, LogLevel level, Long duration, String extra) {
      long time = new Date().getTime();
      return new LogEntry(time, message, code.code, level.label, duration, null, extra, null).serialize();
   }

   /**
    * The same level is passed to the logger and embedded in the entry, so the two always agree.
    */
   public void logDebugMessage(String message, LogErrorCode code) {
      Intrinsics.checkNotNullParameter(message, "message");
      UpdatesLogger logger = (UpdatesLogger)this.target;
      LogLevel level = LogLevel.Debug;
      String entry = buildLogEntry(message, code, level, null, null);
      logger.log(level, entry, null);
   }

   public void logInfoMessage(String message, LogErrorCode code) {
      Intrinsics.checkNotNullParameter(message, "message");
      UpdatesLogger logger = (UpdatesLogger)this.target;
      LogLevel level = LogLevel.Info;
      String entry = buildLogEntry(message, code, level, null, null);
      logger.log(level, entry, null);
   }

   /**
    * Only code is null-checked here, and message goes straight into the entry.
    */
   public void logWarning(String message, LogErrorCode code) {
      Intrinsics.checkNotNullParameter(code, "code");
      UpdatesLogger.warn((UpdatesLogger)this.target, buildLogEntry(message, code, LogLevel.Warn, null, null));
   }

   /**
    * Same as logErrorWithId with no id.
    */
   public void logError(String message, Exception cause, LogErrorCode code) {
      Intrinsics.checkNotNullParameter(message, "message");
      Intrinsics.checkNotNullParameter(cause, "cause");
      this.logErrorWithId(message, cause, code, null);
   }

   /**
    * Builds the entry directly rather than through buildLogEntry, because an error entry also
    * carries an optional id and the cause's stack frames, with the level label fixed as "error".
    */
   public void logErrorWithId(String message, Exception cause, LogErrorCode code, String id) {
      Intrinsics.checkNotNullParameter(message, "message");
      Intrinsics.checkNotNullParameter(cause, "cause");
      UpdatesLogger logger = (UpdatesLogger)this.target;
      LogLevelCompanion companion = LogLevel.companion;
      long time = new Date().getTime();
      String codeValue = code.code;
      StackTraceElement[] stackTrace = cause.getStackTrace();
      Intrinsics.checkNotNullExpressionValue(stackTrace, "getStackTrace(...)");
      // Only the first 20 frames are kept in the log entry.
      Iterable<StackTraceElement> frames;
      // The loop stops when count reaches 20, so 35 frames give exactly the first 20, while 12
      // frames are all converted by toList.
      if (20 < stackTrace.length) {
         ArrayList<StackTraceElement> firstFrames = new ArrayList<>(20);
         int count = 0;
         for (StackTraceElement element : stackTrace) {
            firstFrames.add(element);
            if (++count == 20) {
               break;
            }
         }
         frames = firstFrames;
      } else {
         frames = ArraysKt.toList(stackTrace);
      }

      // Each frame is stored in its StackTraceElement.toString form, such as
      // "Cls.run(Cls.java:42)".
      ArrayList<String> lines = new ArrayList<>(Iterables.sizeOf(frames));
      for (StackTraceElement element : frames) {
         String line = element.toString();
         Intrinsics.checkNotNullExpressionValue(line, "toString(...)");
         lines.add(line);
      }

      logger.error(new LogEntry(time, message, codeValue, "error", null, id, null, lines).serialize(), null);
   }

   /**
    * target must be an UpdatesController whose procedureContext has been set; if it is null, a
    * late-init access exception is thrown. The EndStartup event is processed before onComplete,
    * and the context is read again between the two steps.
    */
   public void endStartup() {
      UpdatesController controller = (UpdatesController)this.target;
      ProcedureContext context = controller.procedureContext;
      if (context == null) {
         Intrinsics.throwUninitializedPropertyAccessException("procedureContext");
         throw null;
      }

      context.processEvent(new TypedStateEvent(9, StateEventType.EndStartup));
      ProcedureContext current = controller.procedureContext;
      if (current == null) {
         Intrinsics.throwUninitializedPropertyAccessException("procedureContext");
         throw null;
      }

      current.onComplete();
   }

   @Override
   public int getDecoratedBottom(View view) {
      // Bottom edge plus the decoration inset plus the bottom margin. For example, bottom 100,
      // inset 4 and margin 8 give 112. The view's layout params must be ItemLayoutParams.
      Rect insets = ((ItemLayoutParams)view.getLayoutParams()).decorInsets;
      return view.getBottom() + insets.bottom + ((MarginLayoutParams)((ItemLayoutParams)view.getLayoutParams())).bottomMargin;
   }

   @Override
   public int getDecoratedTop(View view) {
      Rect insets = ((ItemLayoutParams)view.getLayoutParams()).decorInsets;
      // Mirror of getDecoratedBottom: top 100, inset 4 and margin 8 give 88.
      return view.getTop() - insets.top - ((MarginLayoutParams)((ItemLayoutParams)view.getLayoutParams())).topMargin;
   }

   @Override
   public int getParentStart() {
      // The start edge is the top padding, so these measurements run along the vertical axis.
      return ((ItemLayoutManager)this.target).getPaddingTop();
   }

   @Override
   public int getRemainingExtent() {
      ItemLayoutManager layoutManager = (ItemLayoutManager)this.target;
      // The end of the usable area is the height minus the bottom padding. For example, 800 − 16
      // gives 784.
      return layoutManager.height - layoutManager.getPaddingBottom();
   }

   @Override
   public boolean dismissView(View view) {
      SwipeDismissBehavior behavior = (SwipeDismissBehavior)this.target;
      // The view is moved and hidden only when behavior.canSwipeDismissView accepts it; otherwise
      // nothing changes and false is returned.
      if (behavior.canSwipeDismissView(view)) {
         boolean isRtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
         int direction = behavior.swipeDirection;
         // Direction 0 in right-to-left layout, or direction 1 in left-to-right layout, shifts the
         // view by minus its width. Every other case shifts it by plus its width, so a 300-px view
         // with direction 0 in left-to-right layout moves +300.
         int offset = direction == 0 && isRtl || direction == 1 && !isRtl ? -view.getWidth() : view.getWidth();
         WeakHashMap viewMap = ViewAnimations.viewMap;
         view.offsetLeftAndRight(offset);
         // After moving one full width, the view is made fully transparent.
         view.setAlpha(0.0F);
         return true;
      }
      return false;
   }

   /**
    * The three task callbacks each count the latch down, so a waiter wakes on any outcome,
    * whatever the result or exception.
    */
   @Override
   public void onCanceled() {
      ((CountDownLatch)this.target).countDown();
   }

   @Override
   public void onFailure(Exception exception) {
      ((CountDownLatch)this.target).countDown();
   }

   @Override
   public void onSuccess(Object result) {
      ((CountDownLatch)this.target).countDown();
   }

   public DelegatingAdapter(ProtoTypeTable typeTable) {
      Intrinsics.checkNotNullParameter(typeTable, "typeTable");
      Iterable types = typeTable.types;
      // Types from firstNullable onwards are rebuilt as nullable.
      if ((typeTable.bitField & 1) == 1) {
         // The firstNullable value is only read when bit 1 of bitField is set. When it is clear,
         // the type list is kept unchanged.
         int firstNullable = typeTable.firstNullable;
         Intrinsics.checkNotNullExpressionValue(types, "getTypeList(...)");
         ArrayList<ProtoType> list = new ArrayList<>(Iterables.sizeOf(types));
         int index = 0;

         for (Object item : types) {
            int next = index + 1;
            // The index becomes negative only after int overflow, and that case throws.
            if (index < 0) {
               CollectionsKt.throwIndexOverflow();
               throw null;
            }

            ProtoType type = (ProtoType)item;
            // With firstNullable 2 and four types, indices 2 and 3 are rebuilt and indices 0 and 1
            // are kept as they are.
            if (index >= firstNullable) {
               ProtoTypeBuilder builder = ProtoType.toBuilder(type);
               // Bit 2 is set together with the nullable flag, so the builder records the field as
               // present.
               builder.bitField |= 2;
               builder.nullable = true;
               type = builder.build();
               // A rebuilt message that is not fully initialized throws instead of being added.
               if (!type.isInitialized()) {
                  throw new UninitializedMessageException();
               }
            }

            list.add(type);
            index = next;
         }

         types = list;
      }

      Intrinsics.checkNotNullExpressionValue(types, "run(...)");
      // target becomes the original or rebuilt list, which getItemAt indexes.
      this.target = types;
   }

   /**
    * Looks up the key made of the prefix plus the identifier and returns null when it is absent. A
    * stored value is Base64 text, without line wrapping, of a Java-serialized object.
    */
   public NotificationCategoryRecord loadNotificationCategory(String identifier) throws IOException, ClassNotFoundException {
      try {
         String encoded = ((SharedPreferences)this.target).getString("notification_category-".concat(identifier), null);
         if (encoded != null) {
            ByteArrayInputStream byteStream = new ByteArrayInputStream(Base64.decode(encoded, Base64.NO_WRAP));
            Object value;
            try {
               ObjectInputStream objectStream = new ObjectInputStream(byteStream);
               try {
                  value = objectStream.readObject();
                  // Any deserialized object that is not a NotificationCategoryRecord is rejected,
                  // and the exception message includes what was found.
                  if (!(value instanceof NotificationCategoryRecord)) {
                     throw new InvalidClassException("Expected serialized object to be an instance of "
                           + String.valueOf(NotificationCategoryRecord.class) + ". Found: " + value);
                  }
               } catch (Throwable error) {
                  // Closes the stream, adds any close failure to the original error as suppressed,
                  // and then rethrows the original error.
                  CloseableKt.closeFinally(objectStream, error);
                  throw error;
               }

               objectStream.close();
            } catch (Throwable error) {
               CloseableKt.closeFinally(byteStream, error);
               throw error;
            }

            byteStream.close();
            return (NotificationCategoryRecord)value;
         }

         return null;
      } catch (Throwable undeclared) {
         // Passes checked exceptions such as IOException through unchanged, without wrapping them.
         throw rethrow(undeclared);
      }
   }

   @Override
   public View getChildAt(int index) {
      return ((ItemLayoutManager)this.target).getChildAt(index);
   }

   /**
    * Each of the three result kinds maps to one event. Any other value, including null, fails
    * every instanceof test and throws NoWhenBranchMatchedException.
    */
   public void dispatchAction(CheckResult result) {
      StateEvent event;
      if (result instanceof NoUpdateResult) {
         event = new CheckUnavailableEvent();
      } else if (result instanceof UpdateAvailableResult) {
         event = new CheckUpdateEvent(((UpdateAvailableResult)result).value);
      } else {
         if (!(result instanceof RollBackResult)) {
            throw new NoWhenBranchMatchedException();
         }

         event = new CheckRollBackEvent(((RollBackResult)result).value);
      }

      ProcedureContext context = ((UpdatesController)this.target).procedureContext;
      if (context == null) {
         Intrinsics.throwUninitializedPropertyAccessException("procedureContext");
         throw null;
      }

      context.processEvent(event);
   }

   /**
    * Ordinal 0 is the error path and needs a non-null exception. Ordinal 1 means no update.
    * Ordinal 2 needs a non-null update, and any other ordinal throws.
    */
   public void onBackgroundUpdateFinished(BackgroundUpdateStatus status, LoadedUpdate update, Exception exception) {
      UpdatesController controller = (UpdatesController)this.target;
      DelegatingAdapter logger = controller.logger;
      int ordinal = status.ordinal();
      if (ordinal != 0) {
         if (ordinal != 1) {
            if (ordinal != 2) {
               throw new NoWhenBranchMatchedException();
            }

            if (update == null) {
               throw new AssertionError("Background update with error status must have a nonnull update object");
            }

            // A loaded update marks the status NEW_UPDATE_LOADED and passes the update's manifest
            // to the state machine.
            controller.backgroundStatus = BackgroundStatus.NEW_UPDATE_LOADED;
            logger.logInfoMessage("UpdatesController onBackgroundUpdateFinished: Update available", LogErrorCode.None);
            ProcedureContext context = controller.procedureContext;
            if (context == null) {
               Intrinsics.throwUninitializedPropertyAccessException("procedureContext");
               throw null;
            }

            context.processEvent(new UpdateLoadedEvent(update.manifest));
         } else {
            controller.backgroundStatus = BackgroundStatus.IDLE;
            logger.logInfoMessage("UpdatesController onBackgroundUpdateFinished: No update available", LogErrorCode.NoUpdatesAvailable);
            ProcedureContext context = controller.procedureContext;
            if (context == null) {
               Intrinsics.throwUninitializedPropertyAccessException("procedureContext");
               throw null;
            }

            // DownloadComplete is sent only if the machine is in Downloading. Otherwise only the
            // status and the log change.
            if (context.getState() == ProcedureState.Downloading) {
               ProcedureContext current = controller.procedureContext;
               if (current == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("procedureContext");
                  throw null;
               }

               current.processEvent(new DownloadCompleteEvent());
            }
         }
      } else {
         if (exception == null) {
            throw new AssertionError("Background update with error status must have a nonnull exception object");
         }

         logger.logError("UpdatesController onBackgroundUpdateFinished", exception, LogErrorCode.Unknown);
         controller.backgroundStatus = BackgroundStatus.IDLE;
         ProcedureContext context = controller.procedureContext;
         if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("procedureContext");
            throw null;
         }

         // In state ordinal 0, DownloadStart is sent before DownloadError, so the machine enters
         // downloading before the error arrives. Ordinal 1 gets CheckError and every other state
         // gets DownloadError. A null exception message becomes an empty string.
         int stateOrdinal = context.getState().ordinal();
         String empty = "";
         if (stateOrdinal != 0) {
            if (stateOrdinal != 1) {
               ProcedureContext current = controller.procedureContext;
               if (current == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("procedureContext");
                  throw null;
               }

               String message = exception.getMessage();
               current.processEvent(new DownloadErrorEvent(message != null ? message : empty));
            } else {
               ProcedureContext current = controller.procedureContext;
               if (current == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("procedureContext");
                  throw null;
               }

               String message = exception.getMessage();
               current.processEvent(new CheckErrorEvent(message != null ? message : empty));
            }
         } else {
            ProcedureContext current = controller.procedureContext;
            if (current == null) {
               Intrinsics.throwUninitializedPropertyAccessException("procedureContext");
               throw null;
            }

            current.processEvent(new DownloadStartEvent());
            ProcedureContext latest = controller.procedureContext;
            if (latest == null) {
               Intrinsics.throwUninitializedPropertyAccessException("procedureContext");
               throw null;
            }

            String message = exception.getMessage();
            latest.processEvent(new DownloadErrorEvent(message != null ? message : empty));
         }
      }

      // Every branch that completes normally reaches this point, so the listener always sees the
      // final background status.
      controller.statusListener.onStatusChanged(controller.backgroundStatus);
   }

   @Override
   public String getQuery() {
      return (String)this.target;
   }

   @Override
   public void onEvent(SqlProgram program) {
   }

   public ProtoType getItemAt(int index) {
      // The index must lie within the list built by the ProtoTypeTable constructor, or List.get
      // throws.
      return (ProtoType)((List)this.target).get(index);
   }

   public void removeChildAt(int index) {
      // A child found at the index has its animation cleared before removal. A null child skips
      // that step, but removeViewAt still runs.
      ViewGroup group = (RecyclerView)this.target;
      View child = group.getChildAt(index);
      if (child != null) {
         RecyclerView.aj(child);
         child.clearAnimation();
      }

      group.removeViewAt(index);
   }

   public void hideKeyboard() {
      // Hides the keyboard using this view's window token, with no flags.
      View view = (View)this.target;
      if (view != null) {
         ((InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
               .hideSoftInputFromWindow(view.getWindowToken(), 0);
      }

   }

   public void showKeyboard() {
      View view = (View)this.target;
      if (view != null) {
         View focused;
         // A text editor, or a view in edit mode, takes focus itself. Otherwise the view that
         // currently has focus in the root is used.
         if (!view.isInEditMode() && !view.onCheckIsTextEditor()) {
            focused = view.getRootView().findFocus();
         } else {
            view.requestFocus();
            focused = view;
         }

         if (focused == null) {
            // With no focused view, the window's content root is used instead.
            focused = view.getRootView().findViewById(android.R.id.content);
         }

         // The task is posted only when the view's window has focus, so it runs after the current
         // message on the UI thread.
         if (focused != null && focused.hasWindowFocus()) {
            focused.post(new ViewTask(focused, 0));
         }
      }

   }

   public DelegatingAdapter(MainActivity activity) {
      SplashViewImpl value;
      // Android 12 (S) and later use the platform splash implementation. Either implementation is
      // initialized before being stored.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
         value = new PlatformSplashViewImpl(activity);
      } else {
         value = new SplashViewImpl(activity);
      }

      value.initialize();
      this.target = value;
   }

   /**
    * The cast is erased at runtime, and callers infer T as an unchecked type, so any Throwable
    * escapes unchanged without a throws clause. The return type lets call sites write throw
    * rethrow(x).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * A null image skips transcoding and passes null with the incoming status. Otherwise the image
    * is transcoded into a new picture marked JPEG and delivered.
    */
   @Override
   public void transcodeImage(EncodedPicture image, int status) {
      try {
         ResizeConsumer owner = (ResizeConsumer)this.target;
         ImageConsumer consumer = owner.consumer;
         ExtraMap extraMap = null;
         if (image != null) {
            TranscoderFactory factory = owner.transcoderFactory;
            image.ensureMetadata();
            Transcoder transcoder = factory.createImageTranscoder(image.format, owner.resizingEnabled);
            // A null transcoder from the factory throws NullPointerException here, before any
            // listener is notified.
            Objects.requireNonNull(transcoder);
            RequestContext context = owner.producerContext;
            BaseRequestContext baseContext = (BaseRequestContext)context;
            baseContext.listener.onProducerStart(context, "ResizeAndRotateProducer");
            ImageRequestSpec request = baseContext.request;
            BufferFactory bufferFactory = owner.producer.bufferFactory;
            MemoryPool pool = (MemoryPool)bufferFactory.pool;
            // The output stream draws from the shared pool, starting at the first bucket size, and
            // is closed in the finally block.
            PooledOutputStream output = new PooledOutputStream(pool, pool.bucketSizes[0]);

            try {
               RotationSettings rotationOptions = request.getRotationOptions();
               ResizeSettings resizeOptions = request.getResizeOptions();
               image.ensureMetadata();
               TranscodeResult result = transcoder.transcode(image, output, rotationOptions, resizeOptions, image.colorSpace);
               int resultStatus = result.status;
               // Result status 2 throws, which sends the flow to the failure path below.
               if (resultStatus == 2) {
                  throw new RuntimeException("Error while transcoding the image");
               }

               extraMap = owner.buildExtraMap(image, request.getResizeOptions(), result, transcoder.getId());
               SharedReference bufferRef = SharedReference.of(output.toBuffer());

               try {
                  EncodedPicture transcoded = new EncodedPicture(bufferRef);
                  transcoded.format = KnownFormats.JPEG;

                  try {
                     transcoded.parseMetadata();
                     ((BaseRequestContext)context).listener.onProducerSuccess(context, "ResizeAndRotateProducer", extraMap);
                     if (resultStatus != 1) {
                        // Any result status other than 1 adds bit 0x10, so an incoming status of 1
                        // becomes 0x11.
                        status |= 0x10;
                     }

                     ((BaseImageConsumer)consumer).deliverResult(status, transcoded);
                  } catch (Throwable error) {
                     transcoded.close();
                     throw error;
                  }

                  transcoded.close();
               } catch (Throwable error) {
                  // On failure the buffer reference is released before the error reaches the outer
                  // failure handler.
                  SharedReference.closeSafely(bufferRef);
                  throw error;
               }

               // The method's own buffer reference and picture are both closed after delivery.
               bufferRef.close();
            } catch (Exception error) {
               ((BaseRequestContext)context).listener.onProducerFailure(context, "ResizeAndRotateProducer", error, extraMap);
               // The producer listener always hears about a failure, but the consumer receives it
               // only when the status marks this as the last result.
               if (BaseImageConsumer.isLastResult(status)) {
                  ((BaseImageConsumer)consumer).deliverFailure(error);
               }
            } finally {
               output.close();
            }

            // Returns here so the non-null path never reaches the null delivery below.
            return;
         }

         ((BaseImageConsumer)consumer).deliverResult(status, null);
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

}
