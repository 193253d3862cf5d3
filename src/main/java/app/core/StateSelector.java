/*
 * Maps view state sets to CornerSize values, filled from code through addState or from XML item
 * elements through inflate, and queried through getEntryForState. Specs and entries are parallel
 * arrays indexed together below stateCount, and both grow by ten slots when full. Each inflated
 * item contributes one spec, built from its boolean state attributes, and one corner size, read
 * from the ShapeAppearance styleable.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.StateSet;

import com.pelvalin.kshield.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Ordered list of state specs, each mapped to a CornerSize entry. Lookup returns the first spec that
 * matches, so the order of addState calls decides priority.
 */
public final class StateSelector {
    /**
     * Returned when nothing matches. It is set by the first addState call and by any later call
     * with an empty spec, and stays null if nothing was added.
     */
    public CornerSize defaultEntry;
    public CornerSize[] entries = new CornerSize[10];
    /**
     * Count of used slots, shared by stateSpecs and entries.
     */
    public int stateCount;
    public int[][] stateSpecs = new int[10][];

    public static StateSelector withDefault(CornerSize shapeCornerSize) {
        StateSelector stateSelector = new StateSelector();
        // WILD_CARD is an empty state array, so this single entry becomes the default and matches
        // every state.
        stateSelector.addState(StateSet.WILD_CARD, shapeCornerSize);
        return stateSelector;
    }

    public final void addState(int[] states, CornerSize entry) {
        int i = this.stateCount;
        // An empty spec matches any state, so it replaces the default. Whatever the first entry
        // is, it also becomes the default.
        if (i == 0 || states.length == 0) {
            this.defaultEntry = entry;
        }
        int[][] specs = this.stateSpecs;
        // For example, with 10 entries stored, the eleventh call copies both arrays into arrays of
        // length 20 before writing slot 10.
        if (i >= specs.length) {
            int i2 = i + 10;
            int[][] grownSpecs = new int[i2][];
            System.arraycopy(specs, 0, grownSpecs, 0, i);
            this.stateSpecs = grownSpecs;
            CornerSize[] grownEntries = new CornerSize[i2];
            System.arraycopy(this.entries, 0, grownEntries, 0, this.stateCount);
            this.entries = grownEntries;
        }
        int[][] currentSpecs = this.stateSpecs;
        int i3 = this.stateCount;
        currentSpecs[i3] = states;
        this.entries[i3] = entry;
        this.stateCount = i3 + 1;
    }

    /**
     * Reads each direct "item" child until the parent's end tag or the end of the document.
     */
    public final void inflate(Context context, XmlResourceParser parser, AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {
        // Items are accepted only one level below the element the parser is on when inflate is
        // called.
        int depth = parser.getDepth() + 1;
        while (true) {
            int next = parser.next();
            if (next != XmlPullParser.END_DOCUMENT) {
                int depth2 = parser.getDepth();
                // An END_TAG shallower than the item depth closes the parent and ends parsing.
                // Every other event keeps the loop going.
                if (depth2 >= depth || next != XmlPullParser.END_TAG) {
                    if (next == XmlPullParser.START_TAG && depth2 <= depth && parser.getName().equals("item")) {
                        Resources resources = context.getResources();
                        int[] styleable = R.styleable.ShapeAppearance;
                        // With a theme, theme references in the item resolve; without one, only
                        // the raw attribute values are read.
                        TypedArray obtainAttributes = theme == null ? resources.obtainAttributes(attrs, styleable) : theme.obtainStyledAttributes(attrs, styleable, 0, 0);
                        // Missing corner size falls back to AbsoluteCornerSize(0.0f).
                        CornerSize entry = ShapeAppearanceSpec.getCornerSize(obtainAttributes, R.styleable.ShapeAppearance_cornerSize, new AbsoluteCornerSize(0.0f));
                        obtainAttributes.recycle();
                        // The array is sized for every attribute, and cornerSize is skipped. For
                        // an item with cornerSize, state_pressed="true" and state_enabled="false",
                        // 3 slots are filled as [pressed, -enabled], and trimStateSet cuts the
                        // array to the count i = 2.
                        int[] itemStates = new int[attrs.getAttributeCount()];
                        int i = 0;
                        for (int i2 = 0; i2 < itemStates.length; i2++) {
                            int attributeNameResource = attrs.getAttributeNameResource(i2);
                            if (attributeNameResource != R.attr.cornerSize) {
                                int i3 = i + 1;
                                // A state set to false is stored as its negated id.
                                if (!attrs.getAttributeBooleanValue(i2, false)) {
                                    attributeNameResource = -attributeNameResource;
                                }
                                itemStates[i] = attributeNameResource;
                                i = i3;
                            }
                        }
                        addState(StateSet.trimStateSet(itemStates, i), entry);
                    }
                } else {
                    return;
                }
            } else {
                return;
            }
        }
    }

    /**
     * stateSetMatches treats a negated id as a state that must be absent, so the spec {pressed,
     * -enabled} matches a pressed state set only when enabled is missing from it.
     */
    public final CornerSize getEntryForState(int[] states) {
        int i = -1;
        for (int i2 = 0; i2 < this.stateCount; i2++) {
            if (StateSet.stateSetMatches(this.stateSpecs[i2], states)) {
                i = i2;
                break;
            }
        }
        // Fall back to the first wildcard entry when no spec matches.
        if (i < 0) {
            int[] wildCard = StateSet.WILD_CARD;
            for (int i4 = 0; i4 < this.stateCount; i4++) {
                if (StateSet.stateSetMatches(this.stateSpecs[i4], wildCard)) {
                    i = i4;
                    break;
                }
            }
        }
        return i < 0 ? this.defaultEntry : this.entries[i];
    }
}
