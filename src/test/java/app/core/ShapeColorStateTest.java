/*
 * Covers colour, shape and state helpers under Robolectric, which supplies the Android resources,
 * parcels and attribute sets they read. Cam16Color is checked both against expected values and by
 * round trips through ARGB. Corner sizes are checked against fixed bounds, and StateSelector by
 * matching entries to state sets and by inflating a platform colour list. The saved states go
 * through a parcel and back, and AttributeValue parsing runs over attribute sets built by the
 * parser helper.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;

import com.pelvalin.kshield.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ShapeColorStateTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cam16ConvertsColoursBothWays() {
        // Expected hue, lightness and chroma for pure red, within the given tolerances.
        Cam16Color red = Cam16Color.fromInt(Color.RED);
        assertEquals(27.4f, red.hue, 0.5f);
        assertEquals(46.4f, red.astarLightness, 0.5f);
        assertEquals(113.4f, red.chroma, 1.0f);
        // Red, a blue and white each survive fromInt followed by toInt exactly, compared as hex
        // strings.
        for (int color : new int[] {Color.RED, 0xFF4285F4, Color.WHITE}) {
            assertEquals(Integer.toHexString(color), Integer.toHexString(Cam16Color.fromInt(color).toInt(ViewingConditions.DEFAULT)));
        }
        assertEquals(Color.RED, Cam16Color.fromJch(red.astarLightness, red.chroma, red.hue).toInt(ViewingConditions.DEFAULT));

        int grey = Cam16Color.fromJch(50.0f, 0.0f, 0.0f).toInt(ViewingConditions.DEFAULT);
        // Zero chroma takes the achromatic branch: a near-neutral grey, no NaN.
        assertEquals(Color.red(grey), Color.green(grey), 4);
        assertEquals(Color.green(grey), Color.blue(grey), 4);
        Cam16Color mid = Cam16Color.fromInt(0xFF777777);
        assertTrue(mid.chroma < 3.0f);
        assertEquals(0xFF777777, mid.toInt(ViewingConditions.DEFAULT));
        // Zero lightness yields pure black.
        assertEquals(Color.BLACK, Cam16Color.fromJch(0.0f, 0.0f, 0.0f).toInt(ViewingConditions.DEFAULT));
    }

    @Test
    public void cornerSizeIsHeldWithinHalfTheShorterSide() {
        // The bounds are 100 by 40, so half the shorter side is 20: 30 clamps to 20, 10 stays, and
        // -5 clamps to 0.
        RectF bounds = new RectF(0, 0, 100, 40);
        assertEquals(20.0f, new CappedCornerSize(30.0f).resolve(bounds), 0.0f);
        assertEquals(10.0f, new CappedCornerSize(10.0f).resolve(bounds), 0.0f);
        assertEquals(0.0f, new CappedCornerSize(-5.0f).resolve(bounds), 0.0f);
    }

    @Test
    public void stateListPicksTheFirstMatchingCornerSize() {
        CornerSize pressed = new AbsoluteCornerSize(4.0f);
        CornerSize disabled = new AbsoluteCornerSize(0.0f);
        CornerSize rest = new AbsoluteCornerSize(12.0f);
        StateSelector selector = new StateSelector();
        selector.addState(new int[] {android.R.attr.state_pressed}, pressed);
        // With only the pressed entry added, even an empty state set gets it back.
        assertSame(pressed, selector.getEntryForState(new int[0]));
        // A negated attribute matches when that state is absent, so an empty set matches "not
        // enabled".
        selector.addState(new int[] {-android.R.attr.state_enabled}, disabled);
        // An empty spec also becomes the default entry.
        selector.addState(new int[0], rest);
        assertSame(rest, selector.defaultEntry);
        // Entries are tried in insertion order, so pressed wins even though enabled is present
        // too.
        assertSame(pressed, selector.getEntryForState(new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled}));
        assertSame(disabled, selector.getEntryForState(new int[0]));
        assertSame(rest, selector.getEntryForState(new int[] {android.R.attr.state_enabled}));
        assertSame(rest, StateSelector.withDefault(rest).getEntryForState(new int[] {android.R.attr.state_checked}));
        // The three entries above, rest included, fill slots 0 to 2, so the tenth new entry lands
        // at slot 12.
        for (int i = 0; i < 10; i++) {
            selector.addState(new int[] {i}, new AbsoluteCornerSize(i));
        }
        assertEquals(new AbsoluteCornerSize(9), selector.entries[12]);
        assertNull(new StateSelector().getEntryForState(new int[0]));
    }

    @Test
    public void stateListInflatesItsItems() throws Exception {
        // Skips ahead to the first start tag so that inflate begins at the list's root element.
        XmlResourceParser parser = context.getResources().getXml(android.R.color.tab_indicator_text);
        while (parser.next() != XmlResourceParser.START_TAG) {
        }
        StateSelector selector = new StateSelector();
        selector.inflate(context, parser, parser, null);
        // Every attribute but cornerSize is a state: the colour too.
        assertEquals(2, selector.stateCount);
        assertArrayEquals(new int[] {android.R.attr.state_selected, android.R.attr.color}, selector.stateSpecs[0]);
        assertArrayEquals(new int[] {android.R.attr.color}, selector.stateSpecs[1]);
        // With no cornerSize attribute, the entry becomes a zero absolute corner size.
        assertEquals(new AbsoluteCornerSize(0.0f), selector.entries[0]);
    }

    @Test
    public void savedStatesKeepTheirValuesThroughAParcel() {
        CheckableSavedState checkable = new CheckableSavedState(View.BaseSavedState.EMPTY_STATE);
        checkable.checked = true;
        Parcel parcel = Parcel.obtain();
        checkable.writeToParcel(parcel, 0);
        // Rewinds the parcel so the creator reads from the start of what was just written.
        parcel.setDataPosition(0);
        assertTrue(CheckableSavedState.CREATOR.createFromParcel(parcel).checked);

        BundleSavedState state = new BundleSavedState(View.BaseSavedState.EMPTY_STATE);
        state.bundle = new Bundle();
        state.bundle.putInt("selected", 3);
        parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(3, BundleSavedState.CREATOR.createFromParcel(parcel).bundle.getInt("selected"));
        parcel.setDataPosition(0);
        // The class-loader variant rereads the same bytes after another rewind and restores the
        // same bundle.
        BundleSavedState withLoader = (BundleSavedState) ((SavedStateCreator) BundleSavedState.CREATOR).createFromParcel(parcel, getClass().getClassLoader());
        assertEquals(3, withLoader.bundle.getInt("selected"));
    }

    @Test
    public void customAttributesAreParsedByType() {
        HashMap map = new HashMap();
        // The attribute name alpha is stored under "Alpha", with its first letter upper-cased.
        AttributeValue.parseAttributes(context, parser(R.attr.attributeName, "alpha", R.attr.customFloatValue, "0.5"), map);
        // A method name is kept as given and marks the value as overridden.
        AttributeValue.parseAttributes(context, parser(R.attr.methodName, "setTint", R.attr.customColorValue, "#ff0000ff"), map);
        // A name with no value attribute stores nothing.
        AttributeValue.parseAttributes(context, parser(R.attr.attributeName, "count"), map);
        AttributeValue.parseAttributes(context, parser(R.attr.attributeName, "width", R.attr.customPixelDimension, "4px"), map);

        AttributeValue alpha = (AttributeValue) map.get("Alpha");
        assertEquals(2, alpha.type);
        assertEquals(0.5f, alpha.floatValue, 0.0f);
        AttributeValue tint = (AttributeValue) map.get("setTint");
        assertTrue(tint.overridden);
        assertEquals(0xff0000ff, tint.colorValue);
        assertFalse(map.containsKey("Count"));
        float density = context.getResources().getDisplayMetrics().density;
        // A 4px value is stored multiplied by the display density.
        assertEquals(4.0f * density, ((AttributeValue) map.get("Width")).floatValue, 0.001f);

        // Copying with a new value replaces it.
        assertEquals(0.25f, new AttributeValue(alpha, 0.25f).floatValue, 0.0f);
        // Giving a string to a default-constructed value leaves stringValue null.
        assertNull(new AttributeValue(new AttributeValue(), "ignored").stringValue);
    }

    /**
     * Takes pairs of an attribute id and its string value. The cast holds because Robolectric's
     * built attribute set is also an XmlResourceParser.
     */
    private XmlResourceParser parser(Object... attributes) {
        org.robolectric.android.AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        for (int i = 0; i < attributes.length; i += 2) {
            builder.addAttribute((Integer) attributes[i], (String) attributes[i + 1]);
        }
        return (XmlResourceParser) builder.build();
    }
}
