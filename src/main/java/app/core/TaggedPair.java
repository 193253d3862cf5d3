package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.util.Xml;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.AbsSeekBar;

import androidx.core.graphics.drawable.WrappedDrawable;

import com.google.android.gms.tasks.Task;
import com.pelvalin.kshield.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.Pair;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TaggedPair implements AnnotationLoader, ProtoLoader, PanelMenuCallback, ValueSource, RecoveryStrategy, ResourceLoader {
    /**
     * Shared by every instance; bindToService creates it on first use while holding bindLock and
     * reuses it on every later call.
     */
    public static IntentDispatcher helperInstance;
    public static volatile TaggedPair instance;
    /**
     * The order matters: applySeekBarDrawables reads index 0 as the indeterminate drawable and
     * index 1 as the progress drawable.
     */
    public static final int[] progressDrawableAttrs =
            {
                    android.R.attr.indeterminateDrawable, android.R.attr.progressDrawable
            };
    /**
     * Guards the check-and-create of helperInstance in bindToService, so two threads binding at
     * once end up with a single helper.
     */
    public static final Object bindLock = new Object();
    public static final Object initLock = new Object();
    /**
     * Fixed by the constructor and never changed; toString switches on it, and it records which
     * constructor filled primary and secondary.
     */
    public final int kind;

    /**
     * Its type depends on kind, for example an ExtensionProtocol for kind 9, a Module for kind 10,
     * the Base64 alphabet for kind 15, or a FileChannel for kind 26.
     */
    public Object primary;
    /**
     * Also typed by kind: the nested kind-10 loader for kind 9, the reverse Base64 table for kind
     * 15, the bucket map for kind 17, or the FileLock for kind 26.
     */
    public Object secondary;

    /**
     * Only primary is set; secondary stays null, and wrapDrawable treats a null secondary as "no
     * sample tile captured yet".
     */
    public TaggedPair(int id, Object value) {
        kind = id;
        primary = value;
    }

    /**
     * Kind 2 starts the counter in secondary at -1. Kind 19 reads the calendar style and must
     * recycle the TypedArray after its last read. Kind 14 starts empty notification content with a
     * sound resolver on the context. Every other kind keeps the context plus an executor.
     */
    public TaggedPair(Context context, int id) {

        kind = id;
        switch (id) {
            case 2:
                secondary = new AtomicLong(-1L);
                ModuleTag moduleTag = new ModuleTag("module:cronet_dynamite");
                primary =
                        new DynamiteClient(
                                context, DynamiteClient.API, moduleTag, ApiSettings.DEFAULT);
                break;
            // Resolves the calendar style from the theme and reads several style resource ids from
            // it; only the styles at indices 9 and 10 are kept, in primary and secondary.
            case 19:
                TypedArray a =
                        context.obtainStyledAttributes(
                                ThemeAttrs.resolveOrThrow(context, CalendarPicker.class.getCanonicalName(),
                                        R.attr.materialCalendarStyle).data, Styleables.calendar);
                // A missing attribute yields resource id 0, which is what each of these fromStyle
                // calls then receives.
                ItemStyle.fromStyle(context, a.getResourceId(4, 0));
                ItemStyle.fromStyle(context, a.getResourceId(2, 0));
                ItemStyle.fromStyle(context, a.getResourceId(3, 0));
                ItemStyle.fromStyle(context, a.getResourceId(5, 0));
                ColorStateList colorStateList =
                        MaterialRes.getColorStateList(context, a,
                                7);
                primary = ItemStyle.fromStyle(
                        context,
                        a.getResourceId(9, 0));
                ItemStyle.fromStyle(
                        context,
                        a.getResourceId(8, 0));
                secondary = ItemStyle.fromStyle(context, a.getResourceId(10, 0));
                Paint p = new Paint();
                p.setColor(colorStateList.getDefaultColor());
                a.recycle();
                break;
            case 14:
                // Reuses the kind-14 int constructor to get content preset to default sound and
                // default vibration, then keeps a SoundResolver that applyNotificationContent uses
                // to turn sound names into URIs.
                primary = new TaggedPair(14).primary;
                secondary = new SoundResolver(context);
                break;
            default:
                // The context kept here is read back by handleMessageIntent and
                // checkBaseApkExists; handleMessageIntent also casts secondary back to the same
                // class and passes it on as the executor.
                primary = context;
                secondary = new androidx.media3.exoplayer.offline.a();
                break;
        }
    }

    /**
     * Leaves primary and secondary null; the boolean argument is not stored.
     */
    public TaggedPair(int id, boolean asc) {
        kind = id;
    }

    /**
     * acquireFidLock uses this form with the channel as primary and the lock as secondary, which
     * is the layout releaseLock casts back.
     */
    public TaggedPair(Object impl, int id, Object parameters) {
        kind = id;
        this.primary = impl;
        this.secondary = parameters;
    }

    /**
     * The argument order is swapped relative to the slots: the first argument goes to secondary
     * and the second to primary.
     */
    public TaggedPair(Object apiClientBuilder, Object googleApiKey, int id, boolean clr) {
        kind = id;
        this.secondary = apiClientBuilder;
        this.primary = googleApiKey;
    }

    /**
     * secondary always holds the same fixed string; the client key argument is not stored.
     */
    public TaggedPair(ClientBuilder clientBuilder, ClientKey clientKey) {
        kind = 11;
        this.secondary = "ClientTelemetry.API";
        this.primary = clientBuilder;
    }

    /**
     * The annotation extensions go in primary. The nested kind-10 holder in secondary resolves
     * classes through module and notFoundClasses.
     */
    public TaggedPair(Module module, NotFoundClasses notFoundClasses, ExtensionProtocol protocol) {

        kind = 9;

        // notFoundClasses is not checked here because the nested kind-10 constructor below checks
        // it.
        Checks.checkNotNullParameter(module, "module");
        Checks.checkNotNullParameter(protocol, "protocol");

        this.primary = protocol;
        // Every annotation this instance loads is built by this nested kind-10 loader, through
        // loadAnnotationFromProto.
        this.secondary = new TaggedPair(module, notFoundClasses);
    }

    /**
     * getOrPutCached uses the function in primary to compute a value per class and memoizes it in
     * the concurrent map in secondary.
     */
    public TaggedPair(Function1 fqName) {

        kind = 24;

        this.primary = fqName;
        this.secondary = new ConcurrentHashMap<>();
    }

    /**
     * The pool's callback receives this instance, so it can reach the class list through primary,
     * which is already set at that point.
     */
    public TaggedPair(List kClasses) {

        kind = 22;

        this.primary = kClasses;

        CachePool tls;
        tls = new CachePool(new ComputeCallback(5, this));
        this.secondary = tls;
    }

    /**
     * Holds the two lookups that deserializeAnnotation and createAnnotationArgument read: the
     * module for types and class lookup, and the table ClassLookup consults for classes it cannot
     * find.
     */
    public TaggedPair(Module module, NotFoundClasses notFoundClasses) {

        kind = 10;

        Checks.checkNotNullParameter(module, "module");
        Checks.checkNotNullParameter(notFoundClasses, "notFoundClasses");

        primary = module;
        secondary = notFoundClasses;
    }


    /**
     * Picks the hardware-bitmap gate once, from the SDK level: below O, or whenever
     * HardwareFlags.disabled is set, hardware is never allowed; on O and O_MR1 (26 and 27) a
     * LimitedHardwareGate(16) decides; from 28 on it is always allowed. createImageRequest and
     * withBitmapConfig consult the gate.
     */
    public TaggedPair(FetchListener imageLoader) {
        kind = 4;
        primary = imageLoader;
        int sdkInt = Build.VERSION.SDK_INT;
        secondary = (sdkInt < Build.VERSION_CODES.O || HardwareFlags.disabled)
                ? new FixedHardwareGate(false)
                : sdkInt == Build.VERSION_CODES.O || sdkInt == Build.VERSION_CODES.O_MR1 ? new LimitedHardwareGate(16) : new FixedHardwareGate(true);
    }

    /**
     * additionalScopes is accepted but not stored.
     */
    public TaggedPair(ComponentRegistry importedOcs, HashMap componentsMap, HashMap additionalScopes) {
        kind = 3;
        primary = importedOcs;
        secondary = componentsMap;
    }

    public TaggedPair(int id) {

        kind = id;

        switch (id) {
            case 12: {
                // Two fresh empty rectangles, one in each slot.
                primary = new Rect();
                secondary = new Rect();
                break;
            }

            case 14: {
                // Starts from defaults: the system sound and system vibration, with no custom
                // sound URI or pattern.
                primary = new NotificationContent();
                ((NotificationContent) primary).useDefaultSound = true;
                ((NotificationContent) primary).sound = null;
                ((NotificationContent) primary).useDefaultVibration = true;
                ((NotificationContent) primary).vibrationPattern = null;
                break;
            }

            case 15: {
                // The 64-entry standard Base64 alphabet, where a character's position is its 6-bit
                // value: 'A' is 0, 'a' is 26, '0' is 52, '+' is 62 and '/' is 63.
                primary = new byte[]
                        {
                                // Uppercase
                                'A', 'B', 'C', 'D', 'E', 'F', 'G',
                                'H', 'I', 'J', 'K', 'L', 'M', 'N',
                                'O', 'P', 'Q', 'R', 'S', 'T', 'U',
                                'V', 'W', 'X', 'Y', 'Z',
                                // Lowercase
                                'a', 'b', 'c', 'd', 'e', 'f', 'g',
                                'h', 'i', 'j', 'k', 'l', 'm', 'n',
                                'o', 'p', 'q', 'r', 's', 't', 'u',
                                'v', 'w', 'x', 'y', 'z',
                                // Numbers and symbols
                                '0', '1', '2', '3', '4', '5', '6',
                                '7', '8', '9', '+', '/'
                        };

                // The reverse table, indexed by character code, covers codes 0 to 127; -1 marks
                // characters outside the alphabet, and decodeBase64ToStream detects them by sign.
                secondary = new byte[128];
                Arrays.fill((byte[]) secondary, (byte) -1);
                // Inverts the alphabet, so table['A'] (65) becomes 0 and table['/'] (47) becomes
                // 63.
                for (int i = 0; i < ((byte[]) primary).length; i++) {
                    ((byte[]) secondary)[((byte[]) primary)[i]] = (byte) i;
                }
                break;
            }

            // The HashSet records which values sit in the pool, while SizeBucketMap(6) holds them
            // by size in recency order; acquireBitmap and takeLastFromPool remove a value from
            // both.
            case 17: {
                primary = new HashSet<>();
                secondary = new SizeBucketMap(6);
                break;
            }

            default: {
                // Choreographer.getInstance is per thread and needs a Looper on the calling
                // thread, so this constructor must run on a looper thread such as the main thread.
                primary = Choreographer.getInstance();
                secondary = Looper.myLooper();
            }
        }

    }

    /**
     * collectCntFile fills the list in primary, using the storage in secondary to parse each file
     * name.
     */
    public TaggedPair(DiskStorage store) {
        kind = 28;
        this.secondary = store;
        this.primary = new ArrayList<>();
    }

    /**
     * The menu callbacks forward to the wrapped callback in primary, and onCreatePanelMenu and
     * onActionModeFinished also update the host in secondary.
     */
    public TaggedPair(CancellableTask host, PanelMenuCallback wrapped) {
        kind = 7;
        primary = wrapped;
        secondary = host;
    }

    /**
     * Only these four characters count as ignorable, so line-wrapped Base64 decodes, while any
     * other character outside the alphabet fails.
     */
    public static boolean isBase64Whitespace(char c) {
        return c == '\n' || c == '\r' || c == '\t' || c == ' ';
    }

    /**
     * Rejects null, recycled and immutable bitmaps; acquireBitmap relies on this before calling
     * eraseColor, which needs a mutable bitmap.
     */
    public static boolean canReuseBitmap(Bitmap candidate) {
        if (candidate == null) {
            return false;
        }
        if (candidate.isRecycled()) {
            LogUtil.warn("BitmapPoolBackend", "Cannot reuse a recycled bitmap: %s", candidate);
            return false;
        }
        if (!candidate.isMutable()) {
            LogUtil.warn("BitmapPoolBackend", "Cannot reuse an immutable bitmap: %s", candidate);
            return false;
        }
        return true;
    }

    /**
     * Returns the first index at or after i that is not whitespace, or length if none is left
     * before it; for "\n\tAB" with i 0 and length 4 it returns 2.
     */
    public static int skipBase64Whitespace(int i, int length, String data) {
        while (i < length && isBase64Whitespace(data.charAt(i))) {
            i++;
        }
        return i;
    }

    /**
     * Returns a kind-26 pair holding the open channel and held lock, or null on any failure; the
     * caller releases it with releaseLock. The lock file sits in the app's files directory, so it
     * serializes callers across the app's processes.
     */
    public static TaggedPair acquireFidLock(Context context) {
        FileChannel channel = null;
        FileLock lock = null;

        try {
            File file = new File(context.getFilesDir(), "generatefid.lock");
            channel = new RandomAccessFile(file, "rw").getChannel();
            // This call blocks until the lock can be acquired.
            lock = channel.lock();
            // The channel goes to primary and the lock to secondary, the layout releaseLock
            // expects.
            return new TaggedPair(channel, 26, lock);
        } catch (IOException | Error | OverlappingFileLockException e) {
            Log.e(
                    "CrossProcessLock",
                    "encountered error while creating and acquiring the lock, ignoring",
                    e);
        }
        // Reached only on failure, since success returns inside the try; whatever was opened
        // before the failure is released and closed here.
        if (lock != null) {
            try {
                lock.release();
            } catch (IOException ignored) {
                // Ignore error on release.
            }
        }
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException ignored) {
                // Ignore error on close.
            }
        }

        return null;
    }

    /**
     * With the flag set, returns an already-completed task holding -1 without waiting for
     * delivery; otherwise returns the send task continued through ResultContinuation(10).
     */
    public static Task bindToService(Context context, Intent intent, boolean isOreoOrAbove) {
        if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
            Log.d("FirebaseMessaging", "Binding to service");
        }
        IntentDispatcher bindHelper;
        // Lazily creates the shared helper; every call after the first reuses it.
        synchronized (bindLock) {
            if (TaggedPair.helperInstance == null) {
                TaggedPair.helperInstance = new IntentDispatcher(context);
            }
            bindHelper = TaggedPair.helperInstance;
        }
        if (isOreoOrAbove) {
            // When a wake lock can be held, the wakeful extra marks the intent, so a wake lock is
            // acquired only the first time a given intent passes through; IntentCallback(10,
            // intent) is attached to the send's completion.
            if (MessagingServiceStarter.getInstance().canHoldWakeLock(context)) {
                synchronized (WakeLockHolder.LOCK) {
                    WakeLockHolder.init(context);
                    boolean isWakefulIntent = intent.getBooleanExtra("com.google.firebase.iid.WakeLockHolder.wakefulintent", false);
                    intent.putExtra("com.google.firebase.iid.WakeLockHolder.wakefulintent", true);
                    if (!isWakefulIntent) {
                        WakeLockHolder.wakeLock.acquire(WakeLockHolder.timeout);
                    }
                    bindHelper.send(intent).addOnCompleteListener(new IntentCallback(10, intent));
                }
            } else {
                bindHelper.send(intent);
            }
            return TaskUtils.completed(-1);
        }
        return bindHelper.send(intent).continueWith(
                new androidx.media3.exoplayer.offline.a(),
                new ResultContinuation(10));
    }

    /**
     * ImageDecoder needs API 28. Anything decoded as a drawable other than AnimatedImageDrawable,
     * such as a still image, is turned into an IOException naming the drawable received.
     */
    public static AnimatedDrawableResource decodeAnimatedImage(ImageDecoder.Source imageSource, int size, int opacity, DecodeOptions decodeOptions) throws IOException {
        Drawable decodeDrawable =
                ImageDecoder.decodeDrawable(
                        imageSource, new HeaderDecodedListener(size, opacity,
                                decodeOptions));
        if (!(decodeDrawable instanceof AnimatedImageDrawable)) {
            throw new IOException(
                    "Received unexpected drawable type for animated image, failing: "
                            + decodeDrawable);
        }

        return new AnimatedDrawableResource(0, (AnimatedImageDrawable) decodeDrawable);
    }

    /**
     * Reads the property's annotation extension, treats a missing extension as empty and maps each
     * entry through loadAnnotationFromProto, so the result has one descriptor per stored
     * annotation in the same order.
     */
    @Override
    public ArrayList loadPropertyAnnotations(ProtoType property, NameResolver nameResolver) {
        Checks.checkNotNullParameter(property, "proto");
        Checks.checkNotNullParameter(nameResolver, "nameResolver");

        Iterable protoAnnotations = (List) property.getExtension(((ExtensionProtocol) primary).protoTypeAnnotation);
        if (protoAnnotations == null) {
            protoAnnotations = NoItemsList.INSTANCE;
        }

        // Map the function over the collection
        ArrayList list = new ArrayList<>(Iterables.sizeOf(protoAnnotations));
        for (AnnotationProto item : (Iterable<AnnotationProto>) protoAnnotations) {
            list.add(loadAnnotationFromProto(item, nameResolver));
        }

        return list;
    }

    /**
     * Resolves the annotation's class, then builds its arguments only when the proto has
     * arguments, the class resolved without error, it is an annotation class and it has exactly
     * one constructor; in every other case the argument map is empty. Each argument is matched by
     * name to a constructor parameter, converted by createAnnotationArgument and checked by
     * matchesExpectedType; names with no parameter are dropped, and a value of the wrong type is
     * kept as an ErrorValue.
     */
    public AnnotationDescriptor deserializeAnnotation(AnnotationProto proto, NameResolver nameResolver) {
        Checks.checkNotNullParameter(proto, "proto");
        Checks.checkNotNullParameter(nameResolver, "nameResolver");
        ClassKey classId = NameUtils.classId(nameResolver, proto.classIdIndex);
        ClassDescriptor annotationClass = ClassLookup.findClass((Module) primary, classId, (NotFoundClasses) secondary);
        Map arguments;
        if (proto.arguments.size() != 0 && !ErrorUtils.isError(annotationClass)) {
            int loaded = DescriptorKinds.loaded;
            if (DescriptorKinds.isKind(annotationClass, DescriptorKind.ANNOTATION_CLASS)) {
                Collection constructors = annotationClass.getConstructors();
                Checks.checkValue(constructors, "getConstructors(...)");
                // singleOrNull yields null both for no constructor and for several, and either
                // case falls to the empty argument map below.
                ConstructorDescriptor constructor = (ConstructorDescriptor) CollectionUtils.singleOrNull(constructors);
                if (constructor != null) {
                    Iterable parameters = ((FunctionDescriptorImpl) constructor).getValueParameters();
                    Checks.checkValue(parameters, "getValueParameters(...)");
                    int capacity = MapSizes.mapCapacity(Iterables.sizeOf(parameters));
                    // The capacity is never below 16, so with 3 parameters the map still starts at
                    // 16.
                    int initialCapacity = capacity < 16 ? 16 : capacity;
                    // Lets each argument find its parameter by name in constant time.
                    LinkedHashMap parametersByName = new LinkedHashMap<>(initialCapacity);
                    for (Object parameter : parameters) {
                        parametersByName.put(((NamedDescriptor) (ValueParameterDescriptor) parameter).getName(), parameter);
                    }
                    Iterable argumentProtos = proto.arguments;
                    Checks.checkValue(argumentProtos, "getArgumentList(...)");
                    ArrayList pairs = new ArrayList<>();
                    for (ArgumentProto argument : (Iterable<ArgumentProto>) argumentProtos) {
                        Checks.checkNotNull(argument);
                        ValueParameterDescriptor parameter =
                                (ValueParameterDescriptor) parametersByName.get(NameUtils.name(nameResolver, argument.nameIndex));
                        Object entry = null;
                        // An argument whose name matches no parameter leaves entry null and is
                        // skipped at the check below.
                        if (parameter != null) {
                            SimpleName name = NameUtils.name(nameResolver, argument.nameIndex);
                            TopLevelType type = ((VariableDescriptor) parameter).getType();
                            Checks.checkValue(type, "getType(...)");
                            ValueProto value = argument.value;
                            Checks.checkValue(value, "getValue(...)");
                            LiteralBase literal = createAnnotationArgument(type, value, nameResolver);
                            // A converted value that fails the type check is replaced just below
                            // by an ErrorValue carrying both types, so the argument stays in the
                            // map but marked as an error.
                            if (matchesExpectedType(literal, type, value)) {
                                entry = literal;
                            }
                            if (entry == null) {
                                String message = "Unexpected argument value: actual type " + value.type + " != expected type "
                                        + type;
                                Checks.checkNotNullParameter(message, "message");
                                entry = new ErrorValue(message);
                            }
                            entry = new Pair<>(name, entry);
                        }
                        if (entry != null) {
                            pairs.add(entry);
                        }
                    }
                    // Arguments come out in proto order as name-to-value pairs.
                    arguments = MapUtils.toMap(pairs);
                } else {
                    arguments = Collections.emptyMap();
                }
            } else {
                arguments = Collections.emptyMap();
            }
        } else {
            arguments = Collections.emptyMap();
        }
        // The descriptor's type always comes from the class's default type, whichever argument
        // path was taken.
        BoundType type = annotationClass.getDefaultType();
        Sources source = Sources.NONE;
        return new AnnotationDescriptor(type, arguments, source);
    }

    /**
     * Switches on the same index mapping that createAnnotationArgument uses, so 10 is the
     * class-literal case and 13 the array case; every other value type passes only if its type in
     * the module equals the expected type. Arrays are checked element by element against the
     * expected type's element type, recursing into nested arrays.
     */
    public boolean matchesExpectedType(LiteralBase value, TopLevelType expectedType, ValueProto proto) {
        Module module = (Module) this.primary;
        ValueType type = proto.type;
        int i;
        if (type == null) {
            i = -1;
        } else {
            i = EnumSwitchMap.valueTypes[type.ordinal()];
        }
        if (i != 10) {
            if (i != 13) {
                return Checks.areEqual(value.getType(module), expectedType);
            }
            if (value instanceof ArrayValue) {
                LiteralBase array = (ArrayValue) value;
                if (((List) array.value).size() == proto.arrayElements.size()) {
                    // If the expected type has no array element type, the array cannot match.
                    TopLevelType elementType = module.getDispatcher().getArrayElementType(expectedType);
                    if (elementType == null) {
                        return false;
                    }
                    Collection values = (Collection) array.value;
                    Checks.checkNotNullParameter(values, "<this>");
                    // Indices run from 0 to size - 1; for an empty array the range is empty, the
                    // iterator has nothing and the method returns true.
                    IntProgression indices = new IntRange(0, values.size() - 1);
                    if (indices instanceof Collection && ((Collection) indices).isEmpty()) {
                        return true;
                    }
                    Iterator iterator = indices.iterator();
                    LiteralBase element;
                    ValueProto elementProto;
                    // Keeps going while each element matches its own proto; the first mismatch
                    // leaves the loop and returns false.
                    do {
                        if (!iterator.hasNext()) {
                            return true;
                        }
                        int index = ((IntIterator) iterator).nextInt();
                        element = (LiteralBase) ((List) array.value).get(index);
                        elementProto = (ValueProto) proto.arrayElements.get(index);
                        Checks.checkValue(elementProto, "getArrayElement(...)");
                    } while (matchesExpectedType(element, elementType, elementProto));
                    return false;
                }
            }
            // Reached when an array proto produced a value that is not an ArrayValue, or one whose
            // length differs from the proto's element count.
            String message = "Deserialized ArrayValue should have the same number of elements as the original array value: "
                    + value;
            throw new IllegalStateException(message.toString());
        }
        ClassifierDescriptor classifier = expectedType.getConstructor().getDeclaration();
        ClassDescriptor classDescriptor;
        if (classifier instanceof ClassDescriptor) {
            classDescriptor = (ClassDescriptor) classifier;
        } else {
            classDescriptor = null;
        }
        // An expected type whose declaration is not a class, such as a type parameter, accepts the
        // class literal.
        if (classDescriptor == null) {
            return true;
        }
        SimpleName rootName = BuiltInChecks.ROOT_NAME;
        // Otherwise a class literal matches only when the expected class is the one named
        // BuiltInNames.kClass.
        if (BuiltInChecks.isClassNamed(classDescriptor, BuiltInNames.kClass)) {
            return true;
        }
        return false;
    }

    @Override
    public List loadValueParameterAnnotations(Ignored container, CallableProto callableProto, int kind, int index, ParameterProto proto) {
        Checks.checkNotNullParameter(callableProto, "callableProto");
        KindChecks.checkKind(kind, "kind");
        Iterable annotations = (List) proto.getExtension(((ExtensionProtocol) primary).parameterAnnotation);
        if (annotations == null) {
            annotations = NoItemsList.INSTANCE;
        }
        ArrayList list = new ArrayList<>(Iterables.sizeOf(annotations));
        for (AnnotationProto annotation : (Iterable<AnnotationProto>) annotations) {
            list.add(loadAnnotationFromProto(annotation, (NameResolver) container.nameResolver));
        }
        return list;
    }

    @Override
    public boolean onMenuItemSelected(BaseActionMode mode, MenuItem menuItem) {
        return ((PanelMenuCallback) this.primary).onMenuItemSelected(mode, menuItem);
    }

    @Override
    public Object loadDefaultArgument(Ignored ignored, ProtoContainer proto, TopLevelType expectedType) {
        Checks.checkNotNullParameter(proto, "proto");
        return null;
    }

    @Override
    public List loadExtensionReceiverAnnotations(Ignored container, CallableProto proto, int kind) {
        ExtensionProtocol protocol = (ExtensionProtocol) this.primary;
        Checks.checkNotNullParameter(proto, "proto");
        KindChecks.checkKind(kind, "kind");
        if (proto instanceof FunctionProto) {
            protocol.getClass();
        } else {
            if (!(proto instanceof ProtoContainer)) {
                throw new IllegalStateException(("Unknown message: " + proto).toString());
            }
            int ordinal = DescriptorUtils.typeIndex(kind);
            if (ordinal != 1 && ordinal != 2 && ordinal != 3) {
                // The message names the kind: 1 is FUNCTION, 2 PROPERTY, 3 PROPERTY_GETTER, 4
                // PROPERTY_SETTER, and anything else prints "null".
                throw new IllegalStateException("Unsupported callable kind with property proto for receiver annotations: "
                        .concat(kind != 1
                                ? kind != 2 ? kind != 3 ? kind != 4 ? "null" : "PROPERTY_SETTER" : "PROPERTY_GETTER" : "PROPERTY"
                                : "FUNCTION").toString());
            }
            protocol.getClass();
        }
        Iterable annotations;
        ArrayList list = new ArrayList<>(Iterables.sizeOf(annotations = NoItemsList.INSTANCE));
        for (AnnotationProto annotation : (Iterable<AnnotationProto>) annotations) {
            list.add(loadAnnotationFromProto(annotation, (NameResolver) container.nameResolver));
        }
        return list;
    }

    @Override
    public boolean onCreatePanelMenu(BaseActionMode mode, Menu menu) {
        ViewGroup viewGroup = ((CancellableTask) secondary).subDecor;
        WeakHashMap viewMap = ViewAnimations.viewMap;
        ViewAnimations.requestApplyInsets(viewGroup);
        return ((PanelMenuCallback) this.primary).onCreatePanelMenu(mode, menu);
    }

    @Override
    public void collectCntFile(File file) {
        TaggedPair parsedFileName = DiskStorage.parseName((DiskStorage) this.secondary, file);
        if (parsedFileName != null && (String) parsedFileName.primary == ".cnt") {
            String dexHash = (String) parsedFileName.secondary;
            ArrayList cntFiles = (ArrayList) this.primary;
            cntFiles.add(new CntEntry(dexHash, file));
        }
    }

    @Override
    public List loadDelegateAnnotations(Ignored container, ProtoContainer proto) {
        Checks.checkNotNullParameter(proto, "proto");
        ((ExtensionProtocol) this.primary).getClass();

        Iterable annotations;
        ArrayList list = new ArrayList<>(Iterables.sizeOf(annotations = NoItemsList.INSTANCE));
        for (AnnotationProto annotation : (Iterable<AnnotationProto>) annotations) {
            list.add(loadAnnotationFromProto(annotation, (NameResolver) container.nameResolver));
        }
        return list;
    }

    @Override
    public ArrayList loadTypeAnnotations(TypeProto typeProto, NameResolver nameResolver) {
        Checks.checkNotNullParameter(typeProto, "proto");
        Checks.checkNotNullParameter(nameResolver, "nameResolver");
        Iterable annotations = (List) typeProto.getExtension(((ExtensionProtocol) this.primary).typeProtoAnnotation);
        if (annotations == null) {
            annotations = NoItemsList.INSTANCE;
        }
        ArrayList list = new ArrayList<>(Iterables.sizeOf(annotations));
        for (AnnotationProto annotation : (Iterable<AnnotationProto>) annotations) {
            list.add(loadAnnotationFromProto(annotation, nameResolver));
        }
        return list;
    }

    @Override
    public List loadStaticAnnotations(Ignored container, PackageProto proto) {
        Checks.checkNotNullParameter(container, "container");

        Iterable elementAnnotationsIterable = (List) proto.getExtension(((ExtensionProtocol) this.primary).staticAnnotation);
        if (elementAnnotationsIterable == null) {
            elementAnnotationsIterable = NoItemsList.INSTANCE;
        }

        ArrayList elementAnnotations = new ArrayList<>(Iterables.sizeOf(elementAnnotationsIterable));
        for (AnnotationProto annotation : (Iterable<AnnotationProto>) elementAnnotationsIterable) {
            elementAnnotations.add(loadAnnotationFromProto(annotation, (NameResolver) container.nameResolver));
        }

        return elementAnnotations;
    }

    @Override
    public List loadMemberAnnotations(Ignored container, CallableProto proto, int kind) {
        ExtensionProtocol prot = (ExtensionProtocol) this.primary;
        Checks.checkNotNullParameter(proto, "proto");
        KindChecks.checkKind(kind, "kind");

        Iterable annotations;

        if (proto instanceof ConstructorProto) {
            annotations = (List) ((ConstructorProto) proto).getExtension(prot.constructorAnnotation);
        } else if (proto instanceof FunctionProto) {
            annotations = (List) ((FunctionProto) proto).getExtension(prot.functionAnnotation);
        } else {
            if (!(proto instanceof ProtoContainer)) {
                throw new IllegalStateException(("Unknown message: " + proto).toString());
            }
            int ordinal = DescriptorUtils.typeIndex(kind);
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        throw new IllegalStateException(
                                "Unsupported callable kind with property proto");
                    }
                    annotations = (List) ((ProtoContainer) proto).getExtension(prot.setterAnnotation);
                } else {
                    annotations = (List) ((ProtoContainer) proto).getExtension(prot.getterAnnotation);
                }
            } else {
                annotations = (List) ((ProtoContainer) proto).getExtension(prot.propertyAnnotation);
            }
        }

        if (annotations == null) {
            annotations = NoItemsList.INSTANCE;
        }

        ArrayList elementAnnotations = new ArrayList<>(Iterables.sizeOf(annotations));
        for (AnnotationProto annotation : (Iterable<AnnotationProto>) annotations) {
            elementAnnotations.add(loadAnnotationFromProto(annotation, (NameResolver) container.nameResolver));
        }

        return elementAnnotations;
    }

    @Override
    public boolean onPreparePanelMenu(BaseActionMode mode, Menu menu) {
        return ((PanelMenuCallback) this.primary).onPreparePanelMenu(mode, menu);
    }

    @Override
    public Object loadAnnotationDefaultValue(Ignored container, ProtoContainer proto, TopLevelType expectedType) {
        Checks.checkNotNullParameter(proto, "proto");

        ValueProto value = (ValueProto) TaskUtils.getExtensionOrNull(proto, ((ExtensionProtocol) this.primary).defaultValue);
        if (value == null) {
            return null;
        }
        return ((TaggedPair) this.secondary).createAnnotationArgument(expectedType, value, (NameResolver) container.nameResolver);
    }

    @Override
    public ArrayList loadClassAnnotations(ClassContainer container) {
        Checks.checkNotNullParameter(container, "container");

        Iterable classAnnotations = (List) container.classProto.getExtension(((ExtensionProtocol) this.primary).classAnnotation);
        if (classAnnotations == null) {
            classAnnotations = NoItemsList.INSTANCE;
        }

        ArrayList annotations = new ArrayList<>(Iterables.sizeOf(classAnnotations));
        for (AnnotationProto annotation : (Iterable<AnnotationProto>) classAnnotations) {
            annotations.add(loadAnnotationFromProto(annotation, (NameResolver) container.nameResolver));
        }

        return annotations;
    }

    @Override
    public boolean checkBaseApkExists(UnsatisfiedLinkError cause, LibrarySource[] flags) {
        String baseApkPath = ((Context) this.primary).getApplicationInfo().sourceDir;
        if (new File(baseApkPath).exists()) {
            Log.w("soloader.recovery.CheckBaseApkExists", "Base apk exists: " + baseApkPath);
        } else {
            StringBuilder msg = DescriptorUtils.newBuilder("Base apk does not exist: " + baseApkPath + ". ");

            ((ApkInfo) secondary).appendTo(msg);

            throw new NativeLoadError(msg.toString(), cause);
        }

        return false;
    }

    @Override
    public List loadPropertyDelegateAnnotations(Ignored container, ProtoContainer proto) {
        Checks.checkNotNullParameter(proto, "proto");
        ((ExtensionProtocol) this.primary).getClass();

        Iterable annotations;
        ArrayList list = new ArrayList<>(Iterables.sizeOf(annotations = NoItemsList.INSTANCE));
        for (AnnotationProto annotation : (Iterable<AnnotationProto>) annotations) {
            list.add(loadAnnotationFromProto(annotation, (NameResolver) container.nameResolver));
        }
        return list;
    }

    @Override
    public void onActionModeFinished(BaseActionMode mode) {

        ((PanelMenuCallback) this.primary).onActionModeFinished(mode);

        CancellableTask appCompatDelegate = (CancellableTask) this.secondary;

        if (appCompatDelegate.popup != null) {
            appCompatDelegate.window.getDecorView().removeCallbacks(appCompatDelegate.showActionModePopup);
        }
        if (appCompatDelegate.modeView != null) {
            // Cancelling the running fade first keeps a single fade animation on the view.
            ViewAnimation previousAnim = appCompatDelegate.fadeAnimation;
            if (previousAnim != null) {
                previousAnim.cancel();
            }

            ViewAnimation fadeOut = ViewAnimations.animate(appCompatDelegate.modeView);
            fadeOut.alpha(0.0f);
            appCompatDelegate.fadeAnimation = fadeOut;
            fadeOut.setListener(new FadeListener(2, this));
        }

        ((ActivityCallback) appCompatDelegate.appCompatCallback).onSupportActionModeFinished(appCompatDelegate.actionMode);
        // Cleared only after the activity callback has been given the finishing mode.
        appCompatDelegate.actionMode = null;

        ViewGroup subDecor = appCompatDelegate.subDecor;
        WeakHashMap viewMap = ViewAnimations.viewMap;
        ViewAnimations.requestApplyInsets(subDecor);
        appCompatDelegate.refreshBackCallback();
    }

    @Override
    public void onFileAvailable(File downloadedFile) {
    }

    @Override
    public int getRetryCount(DecodeOptions decodeOption) {
        return 2;
    }

    @Override
    public String toString() {
        switch (kind) {
            case 29:
                return DescriptorUtils.appendAndBuild(new StringBuilder().append((String) primary).append("("), (String) secondary, ")");
        }
        return super.toString();
    }

    @Override
    public boolean writeBitmapToFile(Object boolResource, File downloadedFile, DecodeOptions decodeOption) {
        ReleasableResource handle = (ReleasableResource) boolResource;
        return ((BitmapFileWriter) secondary).writeBitmapToFile(new BitmapResource(((BitmapDrawable) handle.get()).getBitmap(), (BitmapRecycler) primary), downloadedFile, decodeOption);
    }

    @Override
    public void onFileCleared(File downloadedFile) {
    }

    /**
     * Strips trailing whitespace, decodes everything before the last four significant characters
     * in 4-to-3 groups, then decodes that final group with its '=' padding, and returns the number
     * of bytes written. For "TWFu" the body is empty and the final group gives 3 bytes, so it
     * returns 3.
     */
    public int decodeBase64ToStream(String data, OutputStream out) throws IOException {
        byte[] decodingTable = (byte[]) secondary;
        // 54 bytes hold 18 decoded groups; the buffer is written out whenever it fills.
        byte[] buffer = new byte[54];
        int length;

        // Trim trailing whitespace
        for (length = data.length(); length > 0 &&
                isBase64Whitespace(data.charAt(length - 1)); length--) {
        }

        // Empty or all-whitespace input writes nothing and returns 0.
        if (length == 0) {
            return 0;
        }

        // Stop before the last four significant characters, which form the final group
        int end = length;
        int num = 0;
        // Walks end backward past four non-whitespace characters. For "QUJD\nREVG" (length 9) end
        // stops at 5, so the loop decodes "QUJD" and the final group is "REVG".
        for (; end > 0 && num != 4; end--) {
            if (!isBase64Whitespace(data.charAt(end - 1))) {
                num++;
            }
        }

        // Decode the data
        int j = skipBase64Whitespace(0, end, data);
        int i = 0;
        int byteCount = 0;
        int next;
        for (; j < end; j = skipBase64Whitespace(next, end, data)) {
            // Each character is looked up by its code in the reverse table, skipping whitespace
            // between the four characters of a group.
            byte val1 = decodingTable[data.charAt(j)];
            int pos2 = skipBase64Whitespace(j + 1, end, data);
            byte val2 = decodingTable[data.charAt(pos2)];
            int pos3 = skipBase64Whitespace(pos2 + 1, end, data);
            byte val3 = decodingTable[data.charAt(pos3)];
            int pos4 = skipBase64Whitespace(pos3 + 1, end, data);
            next = pos4 + 1;
            byte val4 = decodingTable[data.charAt(pos4)];
            // Valid values are 0 to 63, so OR-ing the four is negative only if one of them is the
            // -1 marker.
            if ((val1 | val2 | val3 | val4) < 0) {
                throw new IOException("invalid characters encountered in base64 data");
            }

            // Packs four 6-bit values into three bytes. For "QUJD" (16, 20, 9, 3): 64|1 gives 65,
            // 320|2 gives 322, which the cast cuts to 66, and 576|3 gives 579, cut to 67, so the
            // output is "ABC".
            buffer[i] = (byte) (val1 << 2 | val2 >> 4);
            buffer[i + 1] = (byte) (val2 << 4 | val3 >> 2);
            buffer[i + 2] = (byte) (val3 << 6 | val4);
            i += 3;
            byteCount += 3;

            if (i == 54) {
                out.write(buffer);
                i = 0;
            }
        }

        // Writes the partly filled buffer left over from the loop.
        if (i > 0) {
            out.write(buffer, 0, i);
        }

        // 2 is the count for the single-'=' case; the other two branches overwrite it.
        int numBytes = 2;
        // Decode the last group of characters
        int p1 = skipBase64Whitespace(j, length, data);
        int p2 = skipBase64Whitespace(p1 + 1, length, data);
        int p3 = skipBase64Whitespace(p2 + 1, length, data);
        int p4 = skipBase64Whitespace(p3 + 1, length, data);

        char c1 = data.charAt(p1);
        char c2 = data.charAt(p2);
        char c3 = data.charAt(p3);
        char c4 = data.charAt(p4);

        // "xx==" yields one byte: "QQ==" gives 16<<2 | 16>>4, which is 65. A '=' in third place
        // without one in fourth is rejected.
        if (c3 == '=') {
            if (c4 != '=') {
                throw new IOException("invalid characters encountered at end of base64 data");
            }
            byte character1 = decodingTable[c1];
            byte character2 = decodingTable[c2];
            if ((character1 | character2) < 0) {
                throw new IOException("invalid characters encountered at end of base64 data");
            }
            // OutputStream.write(int) keeps only the low 8 bits, so the bits shifted out need no
            // masking.
            out.write(character1 << 2 | character2 >> 4);
            numBytes = 1;
        } else if (c4 == '=') {
            byte character1 = decodingTable[c1];
            byte character2 = decodingTable[c2];
            byte character3 = decodingTable[c3];
            if ((character1 | character2 | character3) < 0) {
                throw new IOException("invalid characters encountered at end of base64 data");
            }
            out.write(character1 << 2 | character2 >> 4);
            out.write(character2 << 4 | character3 >> 2);
        } else {
            byte character1 = decodingTable[c1];
            byte character2 = decodingTable[c2];
            byte character3 = decodingTable[c3];
            byte character4 = decodingTable[c4];
            if ((character1 | character2 | character3 | character4) < 0) {
                throw new IOException("invalid characters encountered at end of base64 data");
            }
            out.write(character1 << 2 | character2 >> 4);
            out.write(character2 << 4 | character3 >> 2);
            out.write(character4 | character3 << 6);
            numBytes = 3;
        }
        // Bytes from the full groups plus 1, 2 or 3 from the final group.
        return byteCount + numBytes;
    }

    /**
     * Serves a pooled bitmap of exactly the requested size, or null if none is pooled or the one
     * taken is no longer reusable. The bucket map and the tracking set are locked one after the
     * other, never nested.
     */
    public Bitmap acquireBitmap(int size) {
        SizeBucketMap bucketMap = (SizeBucketMap) this.secondary;
        Object value;
        synchronized (bucketMap) {
            SizeBucket bucket = (SizeBucket) ((SparseArray) bucketMap.buckets).get(size);
            if (bucket == null) {
                value = null;
            } else {
                // Takes the oldest value in the bucket; an emptied bucket stays in the map here,
                // while takeLastFromPool removes buckets it empties.
                value = bucket.values.pollFirst();
                // Move the bucket to the head of the list
                if ((SizeBucket) bucketMap.head != bucket) {
                    bucketMap.unlink(bucket);
                    SizeBucket head = (SizeBucket) bucketMap.head;
                    if (head == null) {
                        bucketMap.head = bucket;
                        bucketMap.tail = bucket;
                    } else {
                        bucket.next = head;
                        head.prev = bucket;
                        bucketMap.head = bucket;
                    }
                }
            }
        }

        // Once taken out, the value leaves the tracking set so it no longer counts as pooled.
        if (value != null) {
            synchronized (this) {
                ((HashSet) primary).remove(value);
            }
        }

        Bitmap bitmap = (Bitmap) value;
        if (bitmap != null && canReuseBitmap(bitmap)) {
            // Clears every pixel to transparent, so the caller gets a blank bitmap.
            bitmap.eraseColor(0);
            return bitmap;
        }
        return null;
    }

    /**
     * The value is computed outside the map, so two threads can both compute one for the same
     * class; putIfAbsent keeps the first stored value and both callers get that one.
     */
    public Object getOrPutCached(Class key) {
        Checks.checkNotNullParameter(key, "key");

        ConcurrentHashMap cache = (ConcurrentHashMap) this.secondary;
        Object cached = cache.get(key);
        if (cached == null) {
            Object created = ((Function1) this.primary).invoke(key);
            Object existing = cache.putIfAbsent(key, created);
            if (existing == null) {
                return created;
            }
            return existing;
        }
        return cached;
    }

    /**
     * Runs on the kind-9 instance and hands the work to the nested kind-10 loader in secondary.
     */
    public AnnotationDescriptor loadAnnotationFromProto(AnnotationProto proto, NameResolver nameResolver) {
        Checks.checkNotNullParameter(proto, "proto");
        Checks.checkNotNullParameter(nameResolver, "nameResolver");
        return ((TaggedPair) secondary).deserializeAnnotation(proto, nameResolver);
    }

    /**
     * Reads both drawables from the styled attributes, wraps them and installs them on the seek
     * bar in primary, then recycles the attributes.
     */
    public void applySeekBarDrawables(AttributeSet attrs, int defStyleAttr) {
        AbsSeekBar seekBar = (AbsSeekBar) this.primary;
        StyledAttributes styledAttributes = StyledAttributes.obtain(seekBar.getContext(), attrs, progressDrawableAttrs, defStyleAttr);
        Drawable indeterminateDrawable = styledAttributes.getDrawable(0);
        if (indeterminateDrawable != null) {
            if (indeterminateDrawable instanceof AnimationDrawable) {
                // Use a workaround for AnimationDrawables which can't have a partial level.
                AnimationDrawable animationDrawable = (AnimationDrawable) indeterminateDrawable;
                // Each frame is rebuilt through wrapDrawable with clipping on, and the frames and
                // the new animation are set to level 10000, the full level, so clipped frames show
                // completely.
                int numberOfFrames = animationDrawable.getNumberOfFrames();
                AnimationDrawable newAnimationDrawable = new AnimationDrawable();
                newAnimationDrawable.setOneShot(animationDrawable.isOneShot());
                for (int i = 0; i < numberOfFrames; i++) {
                    Drawable frame = wrapDrawable(animationDrawable.getFrame(i), true);
                    frame.setLevel(10000);
                    newAnimationDrawable.addFrame(frame, animationDrawable.getDuration(i));
                }
                newAnimationDrawable.setLevel(10000);
                indeterminateDrawable = newAnimationDrawable;
            }
            seekBar.setIndeterminateDrawable(indeterminateDrawable);
        }
        Drawable progressDrawable = styledAttributes.getDrawable(1);
        if (progressDrawable != null) {
            // The top level is wrapped without clipping; inside a layer list only the progress and
            // secondary-progress layers are clipped.
            progressDrawable = wrapDrawable(progressDrawable, false);
            seekBar.setProgressDrawable(progressDrawable);
        }
        styledAttributes.recycle();
    }

    public void deliverFontResult(FontResult result) {
        // Status 0 delivers the typeface; any other status is passed to the failure task. Both run
        // on the executor from secondary.
        Executor executor = (Executor) this.secondary;
        AppInfoProvider callback = (AppInfoProvider) this.primary;
        int status = result.status;
        if (status == 0) {
            Typeface typeface = result.typeface;
            executor.execute(new SwitchRunnable(callback, 7, typeface));
            return;
        }
        executor.execute(new FailureTask(status, 0, callback));
    }

    /**
     * Recursively rebuilds a progress drawable: layer lists are copied layer by layer with their
     * ids, gravity, size and insets; a bitmap becomes a rounded shape that repeats the bitmap
     * horizontally and clamps it vertically, keeping the color filter. Other drawables, including
     * WrappedDrawable, come back unchanged.
     */
    public Drawable wrapDrawable(Drawable drawable, boolean clip) {

        if (drawable instanceof WrappedDrawable) {
            ((WrappedDrawable) drawable).getClass();
        } else {
            if (drawable instanceof LayerDrawable) {
                LayerDrawable layerDrawable = ((LayerDrawable) drawable);
                int count = layerDrawable.getNumberOfLayers();
                Drawable[] outDrawables = new Drawable[count];

                for (int i = 0; i < count; i++) {
                    int id = layerDrawable.getId(i);
                    // Only the progress and secondary progress layers are clipped.
                    outDrawables[i] =
                            wrapDrawable(layerDrawable.getDrawable(i),
                                    (id == android.R.id.progress || id == android.R.id.secondaryProgress));
                }
                LayerDrawable newLayerDrawable = new LayerDrawable(outDrawables);
                for (int i = 0; i < count; i++) {
                    newLayerDrawable.setId(i, layerDrawable.getId(i));
                    newLayerDrawable.setLayerGravity(i, layerDrawable.getLayerGravity(i));
                    newLayerDrawable.setLayerWidth(i, layerDrawable.getLayerWidth(i));
                    newLayerDrawable.setLayerHeight(i, layerDrawable.getLayerHeight(i));
                    newLayerDrawable.setLayerInsetLeft(i, layerDrawable.getLayerInsetLeft(i));
                    newLayerDrawable.setLayerInsetRight(i, layerDrawable.getLayerInsetRight(i));
                    newLayerDrawable.setLayerInsetTop(i, layerDrawable.getLayerInsetTop(i));
                    newLayerDrawable.setLayerInsetBottom(i, layerDrawable.getLayerInsetBottom(i));
                    newLayerDrawable.setLayerInsetStart(i, layerDrawable.getLayerInsetStart(i));
                    newLayerDrawable.setLayerInsetEnd(i, layerDrawable.getLayerInsetEnd(i));
                }
                return newLayerDrawable;
            } else if (drawable instanceof BitmapDrawable) {
                BitmapDrawable drawable1 = (BitmapDrawable) drawable;
                Bitmap tileBitmap = drawable1.getBitmap();
                // Only the first bitmap seen is kept in secondary; later bitmaps do not replace
                // it.
                if ((Bitmap) secondary == null) {
                    secondary = tileBitmap; // Keep the first bitmap as the sample tile.
                }
                // Eight radii, two per corner, give every corner a 5-pixel radius.
                float[] outerR = {5f, 5f, 5f, 5f, 5f, 5f, 5f, 5f};
                RoundRectShape rr = new RoundRectShape(outerR, null, null);
                ShapeDrawable shapeDrawable = new ShapeDrawable(rr);
                BitmapShader bitmapShader = new BitmapShader(tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
                shapeDrawable.getPaint().setShader(bitmapShader);
                shapeDrawable.getPaint().setColorFilter(drawable1.getPaint().getColorFilter());
                // A left-gravity horizontal ClipDrawable shows a share of the width set by its
                // level, so 5000 shows the left half.
                return (clip) ? new ClipDrawable(shapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL) : shapeDrawable;
            }
        }
        return drawable;
    }

    /**
     * Decides the bitmap config and conversion flag for a new request, writes only changed values
     * into the merged extras, and builds the request with a null cache key. The config falls back
     * to ARGB_8888 when transformations are set and the config is not one of SafeConfigs, or when
     * a hardware config is refused by the request's flag or by the gate.
     */
    public ImageRequest createImageRequest(RequestSpec spec, ListContext imageConfig) {

        Context context = spec.context;
        ScaleMode info = spec.scale;
        PrecisionMode precision = spec.precision;
        HeaderSet transition = spec.headers;
        CacheMode logger = spec.memoryCachePolicy;
        CacheMode fetcher = spec.diskCachePolicy;
        CacheMode decoder = spec.networkCachePolicy;

        OptionKey configKey = OptionKeys.bitmapConfig;
        Bitmap.Config config =
                (Bitmap.Config) NameUtils.getOption(spec, configKey);

        OptionKey flagKey = OptionKeys.conversionAllowed;
        boolean shouldEnableStrictMode =
                (Boolean) NameUtils.getOption(spec, flagKey);

        OptionKey transformationsKey = OptionKeys.transformations;
        boolean isValidConfig = true;
        if (!((List) NameUtils.getOption(spec, transformationsKey)).isEmpty()
                && !ArraysUtil.contains(SafeConfigs.values, (Bitmap.Config) NameUtils.getOption(spec, configKey))) {
            isValidConfig = false;
        }

        boolean isConfigValid;
        // Works out to: a hardware config is refused if the request disallows hardware or the gate
        // denies it for this config; a non-hardware config is always accepted here.
        if (BitmapConfigs.isHardware((Bitmap.Config) NameUtils.getOption(spec, configKey))
                && (BitmapConfigs.isHardware((Bitmap.Config) NameUtils.getOption(spec, configKey))
                && !(Boolean) NameUtils.getOption(spec, OptionKeys.hardwareAllowed)
                || !((HardwareGate) secondary).allows(imageConfig))) {
            isConfigValid = false;
        } else {
            isConfigValid = true;
        }

        if (!isValidConfig || !isConfigValid) {
            config = Bitmap.Config.ARGB_8888;
        }

        // The flag survives only when it was on, no transformations are set and the config is not
        // ALPHA_8.
        boolean isStrictModeEnabled = shouldEnableStrictMode
                && ((List) NameUtils.getOption(spec, transformationsKey)).isEmpty()
                && (config != Bitmap.Config.ALPHA_8);

        // Starts from the defaults' extras merged with the request's own extras.
        Map extrasMap = MapUtils.toMutableMap(MapUtils.plus(spec.defaults.extras.entries, spec.extras.entries));

        // An entry is written only when the config differs from what the spec resolved, so an
        // unchanged config adds no entry.
        if (config != (Bitmap.Config) NameUtils.getOption(spec, configKey)) {
            if (config != null) {
                extrasMap.put(configKey, config);
            } else {
                extrasMap.remove(configKey);
            }
        }

        if (isStrictModeEnabled != ((Boolean) NameUtils.getOption(spec, flagKey)).booleanValue()) {
            extrasMap.put(flagKey, isStrictModeEnabled);
        }

        OptionBag lz = new OptionBag(ImmutableMaps.copyOf(extrasMap));

        return new ImageRequest(context, imageConfig, info, precision, null, transition, logger, fetcher, decoder, lz);
    }

    /**
     * Checks the gate again at this later point; if it now denies a hardware config, returns a
     * copy with ARGB_8888 in its extras, otherwise returns the same request object.
     */
    public ImageRequest withBitmapConfig(ImageRequest imageRequest) {

        boolean configChanged;
        OptionBag extras = imageRequest.extras;
        OptionKey key = OptionKeys.bitmapConfig;

        if (BitmapConfigs.isHardware(
                (Bitmap.Config) NameUtils.getExtra(imageRequest, key))
                && !((HardwareGate) secondary).allowsNow()) {
            extras.getClass();
            Map map = MapUtils.toMutableMap(extras.entries);
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            if (config != null) {
                map.put(key, config);
            } else {
                map.remove(key);
            }
            extras = new OptionBag(ImmutableMaps.copyOf(map));
            configChanged = true;
        } else {
            configChanged = false;
        }

        if (configChanged) {
            return new ImageRequest(
                    imageRequest.context,
                    imageRequest.imageConfig,
                    imageRequest.scale,
                    imageRequest.precision,
                    imageRequest.cacheKey,
                    imageRequest.headers,
                    imageRequest.memoryCachePolicy,
                    imageRequest.diskCachePolicy,
                    imageRequest.networkCachePolicy,
                    extras);
        }

        return imageRequest;
    }

    /**
     * The key is the name's string followed by suffix, so "get" and "Value" give "getValue"; the
     * visitor receives this instance and that key.
     */
    public MethodAnnotationVisitor createLookup(SimpleName name, String suffix) {
        Checks.checkNotNullParameter(name, "name");
        String asString = name.asString();
        Checks.checkValue(asString, "asString(...)");
        String key = asString.concat(suffix);
        MemberKey stringKey = new MemberKey(key);
        return new MethodAnnotationVisitor(this, stringKey);
    }

    /**
     * Reads the first "id" attribute of the current tag, then parses constraint tags up to the
     * closing ConstraintSet tag and stores the result in the SparseArray in secondary under that
     * id. Only the first id attribute is used; without one nothing is stored.
     */
    public void parseConstraintSet(Context context, XmlResourceParser parser) {
        ConstraintStateSet c = new ConstraintStateSet();

        int count = parser.getAttributeCount();
        for (int i = 0; i < count; i++) {
            final String attr = parser.getAttributeName(i);
            final String val = parser.getAttributeValue(i);
            if (attr != null && val != null && "id".equals(attr)) {  // quick'n dirty
                // id may be id/ or @+id/ or dec
                int mapId;
                // A value with a slash is looked up by the part after it, so "@+id/header" looks
                // up "header".
                if (val.contains("/")) {
                    String s1 = val.substring(val.indexOf('/') + 1);
                    mapId =
                            context.getResources().getIdentifier(s1, "id", context.getPackageName());
                } else {
                    mapId = -1;
                }

                // A value without a slash drops its first character and is parsed as a number, so
                // "#5" gives 5; a one-character value is logged and mapId stays -1.
                if (mapId == -1) {
                    if (val.length() > 1) {
                        mapId = Integer.parseInt(val.substring(1));
                    } else {
                        Log.e("ConstraintLayoutStates", "error in parsing id");
                    }
                }

                try {
                    // Starts from the parser's current event, so the parser must be positioned at
                    // the ConstraintSet start tag.
                    int eventType = parser.getEventType();
                    ConstraintEntry con = null;

                    parsing:
                    for (; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {

                        switch (eventType) {
                            case XmlPullParser.START_DOCUMENT:
                                parser.getName();
                                break;
                            case XmlPullParser.START_TAG:

                                // Constraint, Barrier, Guideline and ConstraintOverride each open
                                // a new entry; Barrier sets helperType 1, Guideline sets
                                // isGuideline, and only ConstraintOverride is created in override
                                // mode.
                                switch (parser.getName()) {
                                    case "Constraint":
                                        con = ConstraintStateSet.createEntry(context, Xml.asAttributeSet(parser),
                                                /* override= */ false);
                                        break;
                                    case "Barrier":
                                        con = ConstraintStateSet.createEntry(context, Xml.asAttributeSet(parser),
                                                /* override= */ false);
                                        con.layout.helperType = 1;
                                        break;
                                    case "Guideline":
                                        con = ConstraintStateSet.createEntry(context, Xml.asAttributeSet(parser),
                                                /* override= */ false);
                                        con.layout.isGuideline = true;
                                        break;
                                    case "ConstraintOverride":
                                        con = ConstraintStateSet.createEntry(context, Xml.asAttributeSet(parser),
                                                /* override= */ true);
                                        break;
                                    // Layout, Motion, PropertySet, Transform and the custom tags
                                    // fill sections of the open entry and throw a RuntimeException
                                    // with the line number when none is open.
                                    case "Layout":
                                        if (con == null) {
                                            throw new RuntimeException(
                                                    "XML parser error must be within a Constraint "
                                                            + parser.getLineNumber());
                                        }
                                        con.layout.fill(context, Xml.asAttributeSet(parser));
                                        break;
                                    case "Motion":
                                        if (con == null) {
                                            throw new RuntimeException(
                                                    "XML parser error must be within a Constraint "
                                                            + parser.getLineNumber());
                                        }
                                        con.motion.fill(context, Xml.asAttributeSet(parser));
                                        break;
                                    case "PropertySet":
                                        if (con == null) {
                                            throw new RuntimeException(
                                                    "XML parser error must be within a Constraint "
                                                            + parser.getLineNumber());
                                        }
                                        con.propertySet.fill(context, Xml.asAttributeSet(parser));
                                        break;
                                    case "Transform":
                                        if (con == null) {
                                            throw new RuntimeException(
                                                    "XML parser error must be within a Constraint "
                                                            + parser.getLineNumber());
                                        }
                                        con.transform.fill(context, Xml.asAttributeSet(parser));
                                        break;
                                    case "CustomAttribute":
                                    case "CustomMethod":
                                        if (con == null) {
                                            throw new RuntimeException(
                                                    "XML parser error must be within a Constraint "
                                                            + parser.getLineNumber());
                                        }
                                        AttributeValue.parseAttributes(
                                                context, parser, con.customAttributes);
                                        break;
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                // End tags are compared in lower case, so "ConstraintSet" and
                                // "constraintset" both end the parse.
                                switch (parser.getName().toLowerCase(Locale.ROOT)) {
                                    case "constraintset":
                                        break parsing;
                                    case "constraint":
                                    case "constraintoverride":
                                    case "guideline":
                                        // The finished entry is stored under its view id and the
                                        // open entry is cleared, so a later section tag needs a
                                        // new constraint tag.
                                        c.constraints.put(con.viewId, con);
                                        con = null;
                                        break;
                                }
                                break;
                        }
                    }
                } catch (XmlPullParserException xmlPullParserException) {
                    // Parse errors are only printed; the set gathered so far is still stored
                    // below.
                    xmlPullParserException.printStackTrace();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }

                ((SparseArray) secondary).put(mapId, c);
                return;
            }
        }
    }

    /**
     * Takes the newest value from the least recently used bucket, or null when the pool is empty,
     * and removes an emptied bucket from both the list and the size array so the tail moves on.
     */
    public Object takeLastFromPool() {
        SizeBucketMap bucketMap = (SizeBucketMap) this.secondary;
        Object value;
        synchronized (bucketMap) {
            SizeBucket tail = (SizeBucket) bucketMap.tail;
            if (tail == null) {
                value = null;
            } else {
                value = tail.values.pollLast();
                // Drop the bucket once it is empty
                if (tail.values.isEmpty()) {
                    bucketMap.unlink(tail);
                    ((SparseArray) bucketMap.buckets).remove(tail.key);
                }
            }
        }

        // The value leaves the tracking set as well, so the two structures agree.
        if (value != null) {
            synchronized (this) {
                ((HashSet) primary).remove(value);
            }
            return value;
        }

        return value;
    }

    /**
     * Moves Base64 "gcm.rawData64" data into a byte-array "rawData" extra, then either hands the
     * intent to bindToService or tries starting the service on the executor first, with
     * ServiceFallback as the continuation.
     */
    public Task handleMessageIntent(Intent intent) {
        // Check if the intent contains the "gcm.rawData64" extra
        String stringExtra = intent.getStringExtra("gcm.rawData64");
        boolean isForeground = false;
        if (stringExtra != null) {
            // Decode the data and add it as the "rawData" extra
            intent.putExtra("rawData", Base64.decode(stringExtra, /* flags= */ 0));

            // Remove the old "gcm.rawData64" extra
            intent.removeExtra("gcm.rawData64");
        }

        final Context context = (Context) this.primary;
        androidx.media3.exoplayer.offline.a executor = (androidx.media3.exoplayer.offline.a) this.secondary;
        boolean isOreoOrAbove =
                Checks.isAtLeastO()
                        && context.getApplicationInfo().targetSdkVersion >= 26;
        // Only the FLAG_RECEIVER_FOREGROUND bit decides foreground here.
        if ((intent.getFlags() & Intent.FLAG_RECEIVER_FOREGROUND) != 0) {
            isForeground = true;
        }

        // On O and later, for an app targeting 26 or above, a broadcast without the foreground
        // flag skips the service-start attempt.
        if (isOreoOrAbove && !isForeground) {
            return bindToService(context, intent, isForeground);
        }
        Task startingServiceFuture =
                TaskUtils.callAsync(
                        new androidx.media3.datasource.d(context, 3, intent),
                        executor);
        ServiceFallback bindToServiceFunction = new ServiceFallback(context, intent, isForeground);
        return startingServiceFuture.continueWithTask(
                executor,
                bindToServiceFunction);
    }

    /**
     * Release the lock.
     */
    public void releaseLock() {
        // The lock in secondary is released before the channel in primary is closed; an
        // IOException from either is logged and not thrown.
        try {
            // Release the lock held by the secondary object.
            FileLock fileLock = (FileLock) this.secondary;
            fileLock.release();

            // Close the FileChannel associated with the lock.
            FileChannel fileChannel =
                    (FileChannel) this.primary;
            fileChannel.close();
        } catch (IOException e) {

            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e);
        }

    }

    /**
     * Converts one stored value into a constant of the kind its type index names: 1 byte, 2 char,
     * 3 short, 4 int, 5 long, 6 float, 7 double, 8 boolean, 9 string, 10 class literal, 11 enum
     * entry, 12 nested annotation, 13 array. Any other type throws IllegalStateException.
     */
    public LiteralBase createAnnotationArgument(TopLevelType expectedType, ValueProto value, NameResolver nameResolver) {
        Checks.checkNotNullParameter(value, "value");
        Checks.checkNotNullParameter(nameResolver, "nameResolver");

        boolean isUnsigned = Flags.isUnsigned.get(value.flags);

        ValueType type = value.type;
        // A null type maps to -1 and so reaches the default branch.
        switch (type == null ? -1 : EnumSwitchMap.valueTypes[type.ordinal()]) {
            case 1: {
                // Convert the value to a byte
                byte b = (byte) (int) value.intValue;

                // The narrowing cast drops high bits: a stored 300 becomes byte 44. The unsigned
                // flag wraps the same bits in UnsignedValue.
                return isUnsigned ? new UnsignedValue(b) : new ByteValue(b);
            }
            case 2: {
                // Convert the value to a character
                Character c = (char) (int) value.intValue;

                return new CharValue(c);
            }
            case 3: {
                // Convert the value to a short
                short v = (short) (int) value.intValue;

                return isUnsigned ? new UnsignedValue(v) : new ShortValue(v);
            }
            case 4: {
                // Convert the value to an integer
                int i = (int) value.intValue;

                return isUnsigned ? new UnsignedValue(i) : new IntValue(i);

            }
            case 5: {
                // Convert the value to a long
                long l = value.intValue;

                return isUnsigned ? new UnsignedValue(l) : new LongValue(l);
            }
            case 6: {
                // Convert the value to a float
                float f = value.floatValue;

                return new NumericLiteral(f);
            }
            case 7: {
                // Convert the value to a double
                double v = value.doubleValue;

                return new NumericLiteral(v);
            }
            case 8: {
                // Convert the value to a boolean
                Boolean bool = value.intValue != 0L;

                return new NumericLiteral(bool);
            }
            case 9: {
                // Convert the string table index to a string
                String s = nameResolver.getString(value.stringValue);

                return new StringValue(s);
            }
            case 10: {
                // Convert the class ID to a class reference
                ClassKey classId = NameUtils.classId(nameResolver, value.classId);

                // Kept with the class id so the literal can refer to an array of that class.
                int arrayDimensionCount = value.arrayDimensionCount;

                return new ClassLiteralValue(classId, arrayDimensionCount);
            }
            case 11: {
                // Convert the class ID to a class reference
                ClassKey classId = NameUtils.classId(nameResolver, value.classId);

                // Convert the name ID to an enum value name
                SimpleName enumValueName = NameUtils.name(nameResolver, value.enumValueId);

                return new EnumValue(classId, enumValueName);
            }
            case 12: {
                // Get the annotation proto from the value
                AnnotationProto annotation = value.annotation;
                Checks.checkValue(annotation, "getAnnotation(...)");

                // Convert the annotation proto to an annotation value
                AnnotationDescriptor annotationDescriptor = deserializeAnnotation(annotation, nameResolver);

                return new AnnotationValue((Object) annotationDescriptor);
            }
            case 13: {
                // Get the list of elements for the array list
                Iterable elements = value.arrayElements;
                Checks.checkValue(elements, "getArrayElementList(...)");

                // Create a new list for the array values
                ArrayList arrayValues = new ArrayList<>(Iterables.sizeOf(elements));

                // Iterate over the array elements and create an annotation argument for each one
                for (ValueProto element : (Iterable<ValueProto>) elements) {
                    // Elements are built against the module's Any type; the real element type is
                    // checked afterwards by matchesExpectedType.
                    BoundType anyType = ((Module) primary).getDispatcher().getAnyType();
                    Checks.checkNotNull(element);
                    arrayValues.add(createAnnotationArgument(anyType, element, nameResolver));
                }

                return new TypedArrayValue(arrayValues, expectedType);
            }
            default: {
                String message = ("Unsupported annotation argument type: " + value.type + " (expected " + expectedType + ")").toString();
                throw new IllegalStateException(message);
            }
        }
    }

    public void applyNotificationContent(PermissionRequest request) {
        // Copies one request's fields into the content in primary; missing or malformed fields
        // fall back to null or to defaults instead of failing.
        NotificationContent content = (NotificationContent) this.primary;
        content.title = request.getString("title");
        content.subtitle = request.getString("subtitle");
        content.text = request.getString("body");

        try {
            Map dataMap = null;
            Object data = ((MapArguments) request).map.get("data");
            // Only a map becomes JSON data; anything else, or an absent key, leaves data null.
            if (data instanceof Map) {
                dataMap = (Map) data;
            }
            content.data = dataMap != null ? new JSONObject(dataMap) : null;
        } catch (NullPointerException ignored) {
            content.data = null;
        }

        String priorityString = request.getString("priority");
        NotificationPriority priority = null;
        // Matches priority values ignoring case, so "HIGH" matches a value of "high"; no match
        // leaves priority null.
        for (NotificationPriority p : NotificationPriority.values()) {
            if (p.value.equalsIgnoreCase(priorityString)) {
                priority = p;
                break;
            }
        }
        content.priority = priority;

        Integer badgeCount = null;
        // An absent key leaves the badge null, while a present non-number value becomes 0.
        if (((MapArguments) request).map.containsKey("badge")) {
            Object badgeObject = ((MapArguments) request).map.get("badge");
            badgeCount = badgeObject instanceof Number ? ((Number) badgeObject).intValue() : 0;
        }
        content.badge = badgeCount;

        Integer colorResult = null;
        try {
            if (((MapArguments) request).map.containsKey("color")) {
                // Color.parseColor throws IllegalArgumentException for text it cannot parse; that
                // is logged and the color stays null.
                colorResult = Color.parseColor(request.getString("color"));
            }
        } catch (IllegalArgumentException ex) {
            Log.e("expo-notifications", "Could not have parsed color passed in notification.");
        }
        content.color = colorResult;

        // Dismissal defaults to on and sticky to off when the keys are absent.
        content.autoDismiss = ((MapArguments) request).getBooleanOrDefault("autoDismiss", true);

        Object categoryIdObject = ((MapArguments) request).map.get("categoryIdentifier");
        content.categoryId = categoryIdObject instanceof String ? (String) categoryIdObject : null;

        content.sticky = ((MapArguments) request).getBooleanOrDefault("sticky", false);

        // A boolean "sound" is taken as the decision directly; otherwise the default sound is used
        // when the resolver finds no URI for the string, so only a resolvable name gets a custom
        // sound.
        boolean shouldUseDefaultSound =
                !(((MapArguments) request).map.get("sound") instanceof Boolean) ?
                        ((SoundResolver) this.secondary).resolve(request.getString("sound")) == null :
                        request.getBoolean("sound");
        if (shouldUseDefaultSound) {
            content.useDefaultSound = true;
            content.sound = null;
        } else {
            Uri soundUri =
                    ((SoundResolver) this.secondary).resolve(request.getString("sound"));
            content.useDefaultSound = false;
            content.sound = soundUri;
        }

        // "vibrate": false selects default vibration with no pattern; true or absent goes on to
        // read a custom pattern.
        if (!((MapArguments) request).getBooleanOrDefault("vibrate", true)) {
            content.useDefaultVibration = true;
            content.vibrationPattern = null;
        } else {
            long[] vibrationPattern = null;
            try {
                Object vibrateObject = ((MapArguments) request).map.get("vibrate");
                // A list such as [0, 250, 250] becomes the pattern {0, 250, 250}; a non-list value
                // leaves the pattern null.
                List vibrateList = vibrateObject instanceof List ? (List) vibrateObject : null;
                if (vibrateList != null) {
                    long[] vibrate = new long[vibrateList.size()];
                    for (int i = 0; i < vibrateList.size(); i++) {
                        // The first non-number element aborts the whole pattern; the warning is
                        // logged and the pattern stays null.
                        if (!(vibrateList.get(i) instanceof Number)) {
                            throw new VibrationPatternException(i, vibrateList.get(i));
                        }
                        vibrate[i] = ((Number) vibrateList.get(i)).longValue();
                    }
                    vibrationPattern = vibrate;
                }
            } catch (VibrationPatternException ex) {
                Log.w("expo-notifications", "Failed to set custom vibration pattern from the notification: " + ex.getMessage());
            }
            content.useDefaultVibration = false;
            content.vibrationPattern = vibrationPattern;
        }
    }

}
