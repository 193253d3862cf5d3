/*
 * One Function2 class multiplexes many small callbacks, picking its branch by the fixed index
 * given at construction. Most branches apply one prop value to a view, first turning a null value
 * into a default: indices 3 to 18 target ExpoImageViewWrapper and 20 to 25 a BorderGradientView.
 * Indices 0 and 1 look up a key in a ConstantsContainer map, 19 rethrows an IOException, and 26
 * onward, plus any unlisted index, act on a fetch request or response taken from an argument array
 * with a Promise. receiver and value are cast to each branch's types, so a mismatched pair throws
 * ClassCastException.
 */
package app.core;

import expo.modules.fetch.NativeRequest;
import expo.modules.fetch.NativeResponse;
import expo.modules.fetch.ResponseState;
import expo.modules.image.ExpoImageViewWrapper;
import expo.modules.image.enums.ContentFit;
import expo.modules.image.enums.Priority;
import expo.modules.image.records.CachePolicy;
import expo.modules.image.records.ContentPosition;
import expo.modules.image.records.DecodeFormat;
import expo.modules.image.records.ImageTransition;
import expo.modules.kotlin.Promise;

import java.io.File;
import java.io.IOException;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ImagePropSetter implements Function2 {
    /**
     * Shared, stateless instances; each one always runs the branch for its index. Indices 26 to 28
     * and the default branch have no constant here and are reached through the public constructor.
     */
    public static final ImagePropSetter ALLOW_DOWNSCALING = new ImagePropSetter(8);
    public static final ImagePropSetter AUTOPLAY = new ImagePropSetter(9);
    public static final ImagePropSetter BLUR_RADIUS = new ImagePropSetter(14);
    public static final ImagePropSetter BORDER_RADII = new ImagePropSetter(24);
    public static final ImagePropSetter CACHE_POLICY = new ImagePropSetter(6);
    public static final ImagePropSetter PARAMETER_DEFAULT_GETTER = new ImagePropSetter(1);
    public static final ImagePropSetter PROPERTY_CONSTANT_GETTER = new ImagePropSetter(0);
    public static final ImagePropSetter CONTENT_FIT = new ImagePropSetter(11);
    public static final ImagePropSetter CONTENT_POSITION = new ImagePropSetter(13);
    public static final ImagePropSetter DECODE_FORMAT = new ImagePropSetter(10);
    public static final ImagePropSetter DITHER = new ImagePropSetter(25);
    public static final ImagePropSetter GRADIENT_COLORS = new ImagePropSetter(20);
    public static final ImagePropSetter GRADIENT_END = new ImagePropSetter(23);
    public static final ImagePropSetter GRADIENT_LOCATIONS = new ImagePropSetter(21);
    public static final ImagePropSetter GRADIENT_START = new ImagePropSetter(22);
    public static final ImagePropSetter PLACEHOLDERS = new ImagePropSetter(17);
    public static final ImagePropSetter PLACEHOLDER_CONTENT_FIT = new ImagePropSetter(12);
    public static final ImagePropSetter PRIORITY = new ImagePropSetter(5);
    public static final ImagePropSetter RECYCLING_KEY = new ImagePropSetter(7);
    public static final ImagePropSetter TINT_COLOR = new ImagePropSetter(16);
    public static final ImagePropSetter TRANSITION = new ImagePropSetter(15);
    public static final ImagePropSetter NOOP_FLAG = new ImagePropSetter(2);
    public static final ImagePropSetter ACCESSIBILITY_LABEL = new ImagePropSetter(3);
    public static final ImagePropSetter FOCUSABLE = new ImagePropSetter(4);
    public static final ImagePropSetter ACCESSIBLE = new ImagePropSetter(18);
    public static final ImagePropSetter THROW_IO = new ImagePropSetter(19);
    /**
     * Selects the branch in invoke; it is final, so an instance never changes behavior.
     */
    public final int index;

    /**
     * Any int is accepted; an index without its own case runs the default branch.
     */
    public ImagePropSetter(int index) {
        this.index = index;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object receiver, Object value) {
        switch (this.index) {
            // Looks up key in propertyConstants, while case 1 does the same against
            // parameterDefaults; both the container and key must be non-null.
            case 0: {
                ConstantsContainer container = (ConstantsContainer) receiver;
                MemberKey key = (MemberKey) value;
                Intrinsics.checkNotNullParameter(container, "$this$loadConstantFromProperty");
                Intrinsics.checkNotNullParameter(key, "it");
                return container.propertyConstants.get(key);
            }
            case 1: {
                ConstantsContainer container = (ConstantsContainer) receiver;
                MemberKey key = (MemberKey) value;
                Intrinsics.checkNotNullParameter(container, "$this$loadConstantFromProperty");
                Intrinsics.checkNotNullParameter(key, "it");
                return container.parameterDefaults.get(key);
            }
            // Ignores both arguments and returns false.
            case 2:
                return Boolean.FALSE;
            // The label is passed through as given, including null.
            case 3: {
                ExpoImageViewWrapper view = (ExpoImageViewWrapper) receiver;
                String label = (String) value;
                Intrinsics.checkNotNullParameter(view, "view");
                view.setAccessibilityLabel$expo_image_release(label);
                return Unit.INSTANCE;
            }
            // Only an explicit TRUE enables focus; null and FALSE both give false.
            case 4: {
                ExpoImageViewWrapper view = (ExpoImageViewWrapper) receiver;
                Boolean focusable = (Boolean) value;
                Intrinsics.checkNotNullParameter(view, "view");
                view.setFocusableProp$expo_image_release(Intrinsics.areEqual(focusable, Boolean.TRUE));
                return Unit.INSTANCE;
            }
            // A null priority becomes NORMAL before it is set, so the view never receives null
            // here.
            case 5: {
                ExpoImageViewWrapper view = (ExpoImageViewWrapper) receiver;
                Priority priority = (Priority) value;
                Intrinsics.checkNotNullParameter(view, "view");
                if (priority == null) {
                    priority = Priority.NORMAL;
                }
                view.setPriority$expo_image_release(priority);
                return Unit.INSTANCE;
            }
            // A null cache policy defaults to DISK.
            case 6: {
                ExpoImageViewWrapper view = (ExpoImageViewWrapper) receiver;
                CachePolicy cachePolicy = (CachePolicy) value;
                Intrinsics.checkNotNullParameter(view, "view");
                if (cachePolicy == null) {
                    cachePolicy = CachePolicy.DISK;
                }
                view.setCachePolicy$expo_image_release(cachePolicy);
                return Unit.INSTANCE;
            }
            // The recycling key is forwarded unchanged, null included.
            case 7: {
                ExpoImageViewWrapper view = (ExpoImageViewWrapper) receiver;
                String recyclingKey = (String) value;
                Intrinsics.checkNotNullParameter(view, "view");
                view.setRecyclingKey(recyclingKey);
                return Unit.INSTANCE;
            }
            // This is the inverse of the focusable rule: only an explicit FALSE disables
            // downscaling, so null leaves it enabled. Autoplay below follows the same rule.
            case 8: {
                ExpoImageViewWrapper view = (ExpoImageViewWrapper) receiver;
                Boolean allowDownscaling = (Boolean) value;
                Intrinsics.checkNotNullParameter(view, "view");
                view.setAllowDownscaling$expo_image_release(!Intrinsics.areEqual(allowDownscaling, Boolean.FALSE));
                return Unit.INSTANCE;
            }
            case 9: {
                ExpoImageViewWrapper view = (ExpoImageViewWrapper) receiver;
                Boolean autoplay = (Boolean) value;
                Intrinsics.checkNotNullParameter(view, "view");
                view.setAutoplay$expo_image_release(!Intrinsics.areEqual(autoplay, Boolean.FALSE));
                return Unit.INSTANCE;
            }
            // A null decode format becomes ARGB_8888.
            case 10: {
                ExpoImageViewWrapper view = (ExpoImageViewWrapper) receiver;
                DecodeFormat decodeFormat = (DecodeFormat) value;
                Intrinsics.checkNotNullParameter(view, "view");
                if (decodeFormat == null) {
                    decodeFormat = DecodeFormat.ARGB_8888;
                }
                view.setDecodeFormat$expo_image_release(decodeFormat);
                return Unit.INSTANCE;
            }
            // A null content fit becomes Cover here, whereas the placeholder fit in case 12
            // defaults to ScaleDown.
            case 11: {
                ExpoImageViewWrapper view = (ExpoImageViewWrapper) receiver;
                ContentFit contentFit = (ContentFit) value;
                Intrinsics.checkNotNullParameter(view, "view");
                if (contentFit == null) {
                    contentFit = ContentFit.Cover;
                }
                view.setContentFit$expo_image_release(contentFit);
                return Unit.INSTANCE;
            }
            case 12: {
                ExpoImageViewWrapper view = (ExpoImageViewWrapper) receiver;
                ContentFit contentFit = (ContentFit) value;
                Intrinsics.checkNotNullParameter(view, "view");
                if (contentFit == null) {
                    contentFit = ContentFit.ScaleDown;
                }
                view.setPlaceholderContentFit$expo_image_release(contentFit);
                return Unit.INSTANCE;
            }
            // A null content position becomes ContentPosition.center.
            case 13: {
                ExpoImageViewWrapper view = (ExpoImageViewWrapper) receiver;
                ContentPosition contentPosition = (ContentPosition) value;
                Intrinsics.checkNotNullParameter(view, "view");
                if (contentPosition == null) {
                    contentPosition = ContentPosition.center;
                }
                view.setContentPosition$expo_image_release(contentPosition);
                return Unit.INSTANCE;
            }
            case 14: {
                ExpoImageViewWrapper view = (ExpoImageViewWrapper) receiver;
                Integer blurRadius = (Integer) value;
                Intrinsics.checkNotNullParameter(view, "view");
                // Non-positive radii are sent as null: 0 or -3 give null, while 5 stays 5.
                Integer radius = (blurRadius == null || blurRadius.intValue() <= 0) ? null : blurRadius;
                view.setBlurRadius$expo_image_release(radius);
                return Unit.INSTANCE;
            }
            // The transition and, in case 16, the tint color are forwarded as given, null
            // included.
            case 15: {
                ExpoImageViewWrapper view = (ExpoImageViewWrapper) receiver;
                ImageTransition imageTransition = (ImageTransition) value;
                Intrinsics.checkNotNullParameter(view, "view");
                view.setTransition$expo_image_release(imageTransition);
                return Unit.INSTANCE;
            }
            case 16: {
                ExpoImageViewWrapper view = (ExpoImageViewWrapper) receiver;
                Integer tintColor = (Integer) value;
                Intrinsics.checkNotNullParameter(view, "view");
                view.setTintColor$expo_image_release(tintColor);
                return Unit.INSTANCE;
            }
            // A null placeholder list becomes the shared empty list, so the view always gets a
            // list.
            case 17: {
                ExpoImageViewWrapper view = (ExpoImageViewWrapper) receiver;
                List list = (List) value;
                Intrinsics.checkNotNullParameter(view, "view");
                if (list == null) {
                    list = EmptyList.INSTANCE;
                }
                view.setPlaceholders$expo_image_release(list);
                return Unit.INSTANCE;
            }
            // As with focusable, only an explicit TRUE marks the view accessible.
            case 18: {
                ExpoImageViewWrapper view = (ExpoImageViewWrapper) receiver;
                Boolean accessible = (Boolean) value;
                Intrinsics.checkNotNullParameter(view, "view");
                view.setAccessible$expo_image_release(Intrinsics.areEqual(accessible, Boolean.TRUE));
                return Unit.INSTANCE;
            }
            // Always throws. The IOException leaves through sneakyThrow as is, even though invoke
            // declares no checked exceptions; the file argument is only checked for null.
            case 19: {
                File file = (File) receiver;
                IOException exception = (IOException) value;
                Intrinsics.checkNotNullParameter(file, "<unused var>");
                Intrinsics.checkNotNullParameter(exception, "exception");
                // Writing throw before the call lets the compiler treat this branch as ending
                // here.
                throw sneakyThrow(exception);
            }
            // The colors must be non-null, or checkNotNullParameter throws.
            case 20: {
                BorderGradientView view = (BorderGradientView) receiver;
                int[] colors = (int[]) value;
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(colors, "colors");
                view.setColors(colors);
                return Unit.INSTANCE;
            }
            // A null locations array leaves the view's current locations in place rather than
            // resetting them.
            case 21: {
                BorderGradientView view = (BorderGradientView) receiver;
                float[] locations = (float[]) value;
                Intrinsics.checkNotNullParameter(view, "view");
                if (locations != null) {
                    view.setLocations(locations);
                }
                return Unit.INSTANCE;
            }
            // A missing start point defaults to (0.5, 0.0). Each coordinate is read through
            // Number, so integer and floating values both work.
            case 22: {
                BorderGradientView view = (BorderGradientView) receiver;
                Pair pair = (Pair) value;
                Intrinsics.checkNotNullParameter(view, "view");
                float x = 0.5f;
                float y = 0.0f;
                if (pair != null) {
                    x = ((Number) pair.getFirst()).floatValue();
                }
                if (pair != null) {
                    y = ((Number) pair.getSecond()).floatValue();
                }
                // A fresh array is stored on the field, and reconfigure runs afterwards so that it
                // sees the new point.
                view.gradientStart = new float[]{x, y};
                view.reconfigure();
                return Unit.INSTANCE;
            }
            // Works the same as the start point, but a null pair defaults to (0.5, 1.0).
            case 23: {
                BorderGradientView view = (BorderGradientView) receiver;
                Pair pair = (Pair) value;
                Intrinsics.checkNotNullParameter(view, "view");
                float x = 0.5f;
                float y = 1.0f;
                if (pair != null) {
                    x = ((Number) pair.getFirst()).floatValue();
                }
                if (pair != null) {
                    y = ((Number) pair.getSecond()).floatValue();
                }
                view.gradientEnd = new float[]{x, y};
                view.reconfigure();
                return Unit.INSTANCE;
            }
            // Null radii become eight zero values, one for each slot of the array the view
            // receives.
            case 24: {
                BorderGradientView view = (BorderGradientView) receiver;
                float[] radii = (float[]) value;
                Intrinsics.checkNotNullParameter(view, "view");
                if (radii == null) {
                    radii = new float[8];
                    for (int i = 0; i < 8; i++) {
                        radii[i] = 0.0f;
                    }
                }
                view.setBorderRadii(radii);
                return Unit.INSTANCE;
            }
            // Dithering defaults to on when the value is null.
            case 25: {
                BorderGradientView view = (BorderGradientView) receiver;
                Boolean dither = (Boolean) value;
                Intrinsics.checkNotNullParameter(view, "view");
                view.setDither(dither != null ? dither.booleanValue() : true);
                return Unit.INSTANCE;
            }
            // Cancels streaming on the NativeResponse in args[0]. The promise is only checked for
            // null and is not settled here.
            case 26: {
                Object[] args = (Object[]) receiver;
                Promise promise = (Promise) value;
                Intrinsics.checkNotNullParameter(args, "<unused var>");
                Intrinsics.checkNotNullParameter(promise, "promise");
                ((NativeResponse) args[0]).cancelStreaming();
                return Unit.INSTANCE;
            }
            // Defers settling the promise: waitFor gets the single state BODY_COMPLETED and a
            // listener holding the response and promise. Case 28 differs only in the listener's
            // mode argument, 1 instead of 0.
            case 27: {
                Object[] args = (Object[]) receiver;
                Promise promise = (Promise) value;
                Intrinsics.checkNotNullParameter(args, "<destruct>");
                Intrinsics.checkNotNullParameter(promise, "promise");
                NativeResponse nativeResponse = (NativeResponse) args[0];
                nativeResponse.waitFor(FileUtils.singletonListOf(ResponseState.BODY_COMPLETED), new ResponsePromiseListener(nativeResponse, promise, 0));
                return Unit.INSTANCE;
            }
            case 28: {
                Object[] args = (Object[]) receiver;
                Promise promise = (Promise) value;
                Intrinsics.checkNotNullParameter(args, "<destruct>");
                Intrinsics.checkNotNullParameter(promise, "promise");
                NativeResponse nativeResponse = (NativeResponse) args[0];
                nativeResponse.waitFor(FileUtils.singletonListOf(ResponseState.BODY_COMPLETED), new ResponsePromiseListener(nativeResponse, promise, 1));
                return Unit.INSTANCE;
            }
            // Every other index, not only 29, lands here and cancels the NativeRequest in args[0].
            default: {
                Object[] args = (Object[]) receiver;
                Promise promise = (Promise) value;
                Intrinsics.checkNotNullParameter(args, "<unused var>");
                Intrinsics.checkNotNullParameter(promise, "promise");
                ((NativeRequest) args[0]).cancel();
                return Unit.INSTANCE;
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased at runtime, so the original exception object is
        // thrown unchanged and no RuntimeException is ever returned.
        throw (T) thrown;
    }
}
