/*
 * Robolectric tests, run with native graphics, that call ImagePropSetter entries directly. They
 * check the defaults each view prop takes when given null and the values it stores when set. They
 * also cover constant and default lookups and the rethrow of an IOException. For a
 * BorderGradientView, the gradient is drawn into a bitmap and sampled at its top and bottom edges.
 * Numbered ImagePropSetter instances act on fetch responses and requests, settling a recording
 * Promise.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import expo.modules.fetch.NativeRequest;
import expo.modules.fetch.NativeResponse;
import expo.modules.fetch.ResponseState;
import expo.modules.image.ExpoImageViewWrapper;
import expo.modules.image.records.ContentPosition;
import expo.modules.kotlin.Promise;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePropSetterTest {
    @Test
    public void imagePropsTakeTheirDefaultsWhenUnset() {
        ExpoImageViewWrapper view = new ExpoImageViewWrapper();
        for (ImagePropSetter setter : new ImagePropSetter[] {ImagePropSetter.PRIORITY, ImagePropSetter.CACHE_POLICY, ImagePropSetter.CONTENT_FIT,
                ImagePropSetter.PLACEHOLDER_CONTENT_FIT, ImagePropSetter.DECODE_FORMAT, ImagePropSetter.PLACEHOLDERS, ImagePropSetter.ALLOW_DOWNSCALING,
                ImagePropSetter.AUTOPLAY, ImagePropSetter.FOCUSABLE, ImagePropSetter.ACCESSIBLE, ImagePropSetter.CONTENT_POSITION}) {
            // Passing null makes each setter store its default value.
            setter.invoke(view, null);
        }
        assertEquals("NORMAL DISK Cover ScaleDown ARGB_8888 [] true true false false", view.priority + " " + view.cachePolicy + " " + view.contentFit
                + " " + view.placeholderContentFit + " " + view.decodeFormat + " " + view.placeholders + " " + view.allowDownscaling + " "
                + view.autoplay + " " + view.focusable + " " + view.accessible);
        assertSame(ContentPosition.center, view.contentPosition);

        ImagePropSetter.ALLOW_DOWNSCALING.invoke(view, false);
        ImagePropSetter.FOCUSABLE.invoke(view, true);
        // TINT_COLOR stores the integer as given.
        ImagePropSetter.TINT_COLOR.invoke(view, 7);
        ImagePropSetter.RECYCLING_KEY.invoke(view, "row-1");
        ImagePropSetter.ACCESSIBILITY_LABEL.invoke(view, "logo");
        ImagePropSetter.BLUR_RADIUS.invoke(view, 5);
        assertEquals("false true 7 row-1 logo 5", view.allowDownscaling + " " + view.focusable + " " + view.tintColor + " "
                + view.recyclingKey + " " + view.accessibilityLabel + " " + view.blurRadius);
        ImagePropSetter.BLUR_RADIUS.invoke(view, 0);
        // A blur radius of 0 is stored as null, not as 0.
        assertEquals(null, view.blurRadius);
    }

    @Test
    public void constantLookupsAndTheIoRethrow() {
        MemberKey key = new MemberKey("MAX_SIZE:I");
        ConstantsContainer container = new ConstantsContainer(Map.of(key, 10), Map.of(key, 20));
        // The lookup uses a new but equal MemberKey, so keys match by their string. The property
        // getter reads the first map and the parameter getter the second.
        assertEquals(10, ImagePropSetter.PROPERTY_CONSTANT_GETTER.invoke(container, new MemberKey("MAX_SIZE:I")));
        assertEquals(20, ImagePropSetter.PARAMETER_DEFAULT_GETTER.invoke(container, key));
        // NOOP_FLAG gives false for a key that is present.
        assertEquals(false, ImagePropSetter.NOOP_FLAG.invoke(container, key));
        IOException failure = new IOException("disk full");
        // THROW_IO throws the very IOException it was given; the File argument plays no part in
        // the result.
        assertSame(failure, assertThrows(IOException.class, () -> ImagePropSetter.THROW_IO.invoke(new File("copy"), failure)));
    }

    /**
     * Renders the view into a 10x20 bitmap and returns the top centre and bottom centre pixels.
     */
    private static int[] topAndBottom(BorderGradientView view) {
        Bitmap bitmap = Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new int[] {bitmap.getPixel(5, 0), bitmap.getPixel(5, 19)};
    }

    @Test
    public void gradientPropsDrawFromStartToEnd() {
        BorderGradientView view = new BorderGradientView(RuntimeEnvironment.getApplication());
        // The layout matches the bitmap so the gradient fills all 20 rows.
        view.layout(0, 0, 10, 20);
        ImagePropSetter.GRADIENT_COLORS.invoke(view, new int[] {Color.RED, Color.BLUE});
        ImagePropSetter.GRADIENT_LOCATIONS.invoke(view, null);
        ImagePropSetter.BORDER_RADII.invoke(view, null);
        ImagePropSetter.DITHER.invoke(view, null);
        int[] pixels = topAndBottom(view);
        // With default start and end points, the gradient runs from red at the top to blue at the
        // bottom.
        assertTrue(Color.red(pixels[0]) > 200 && Color.blue(pixels[1]) > 200);
        // Null radii become eight zeros.
        assertArrayEquals(new float[8], view.borderRadii, 0f);
        // Dithering is on by default.
        assertTrue(view.paint.isDither());

        // Points are fractions of the view: (0.5, 1) is bottom centre and (0.5, 0) is top centre.
        // Double, float and int values are all accepted inside the Pair.
        ImagePropSetter.GRADIENT_START.invoke(view, new Pair(0.5, 1.0));
        ImagePropSetter.GRADIENT_END.invoke(view, new Pair(0.5f, 0));
        pixels = topAndBottom(view);
        // Swapping the points reverses the gradient, so blue is now at the top and red at the
        // bottom.
        assertTrue(Color.blue(pixels[0]) > 200 && Color.red(pixels[1]) > 200);
        ImagePropSetter.GRADIENT_END.invoke(view, null);
        // A null end resets to (0.5, 1), the bottom centre.
        assertArrayEquals(new float[] {0.5f, 1f}, view.gradientEnd, 0f);
        // Unlike the other gradient props, colors have no default for null.
        assertThrows(NullPointerException.class, () -> ImagePropSetter.GRADIENT_COLORS.invoke(view, null));
    }

    @Test
    public void fetchFunctionsSettleWithTheBodyAndCancel() {
        List<Object> settled = new ArrayList<>();
        // Records the resolved value, or the code on rejection, so the order of settling can be
        // checked.
        Promise promise = new Promise() {
            @Override
            public void resolve(Object value) {
                settled.add(value);
            }

            @Override
            public void reject(String code, String message, Throwable cause) {
                settled.add(code);
            }
        };
        byte[] body = "hello".getBytes(StandardCharsets.UTF_8);
        NativeResponse response = new NativeResponse(body);
        // Instance 28 resolves the body as the text "hello", and 27 resolves the raw bytes.
        new ImagePropSetter(28).invoke(new Object[] {response}, promise);
        new ImagePropSetter(27).invoke(new Object[] {response}, promise);
        assertEquals("hello", settled.get(0));
        assertArrayEquals(body, (byte[]) settled.get(1));

        new ImagePropSetter(26).invoke(new Object[] {response}, promise);
        // Instance 26 cancels body streaming and sets the response state.
        assertEquals(ResponseState.BODY_STREAMING_CANCELLED, response.state);
        NativeRequest request = new NativeRequest();
        new ImagePropSetter(29).invoke(new Object[] {request}, promise);
        assertTrue(request.cancelled);
        // Cancelling settles nothing: the list still holds only the two bodies.
        assertEquals(2, settled.size());
    }
}
