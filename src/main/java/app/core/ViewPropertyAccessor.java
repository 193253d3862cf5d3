/*
 * Reads, writes and compares one accessibility property of a View for the TaggedViewProperty base,
 * with variant choosing it: 0 screen-reader focusable, 1 pane title, 2 state description, any
 * other accessibility heading. The state description goes through ViewAccessibility30, the other
 * properties through ViewAccessibility28. The constructor stores the tag key, value type, minimum
 * API and change type in the base fields.
 */
package app.core;

import android.text.TextUtils;
import android.view.View;

public final class ViewPropertyAccessor extends TaggedViewProperty {
    public final int variant;

    @Override // app.core.TaggedViewProperty
    public final Object getValue(View view) {
        switch (variant) {
            case 0:
                return ViewAccessibility28.isScreenReaderFocusable(view);
            case 1:
                return ViewAccessibility28.getPaneTitle(view);
            case 2:
                return ViewAccessibility30.getStateDescription(view);
            default:
                return ViewAccessibility28.isAccessibilityHeading(view);
        }
    }

    @Override // app.core.TaggedViewProperty
    public final void setValue(View view, Object value) {
        switch (variant) {
            case 0:
                // value is cast to the property's type, so a value of the wrong type throws
                // ClassCastException.
                ViewAccessibility28.setScreenReaderFocusable(view, (Boolean) value);
                return;
            case 1:
                ViewAccessibility28.setPaneTitle(view, (CharSequence) value);
                return;
            case 2:
                ViewAccessibility30.setStateDescription(view, (CharSequence) value);
                return;
            default:
                ViewAccessibility28.setAccessibilityHeading(view, (Boolean) value);
                return;
        }
    }

    @Override // app.core.TaggedViewProperty
    public final boolean valuesDiffer(Object newValue, Object currentValue) {
        switch (variant) {
            case 0:
                Boolean newFocusable = (Boolean) newValue;
                Boolean currentFocusable = (Boolean) currentValue;
                // Boolean properties treat null as false, so only a change of effective value
                // counts: null against FALSE gives false, null against TRUE gives true.
                return !((newFocusable != null ? newFocusable.booleanValue() : false) == (currentFocusable != null ? currentFocusable.booleanValue() : false));
            case 1:
                // Text properties compare with TextUtils.equals, which treats two nulls as equal
                // and compares contents rather than identity.
                return !TextUtils.equals((CharSequence) newValue, (CharSequence) currentValue);
            case 2:
                return !TextUtils.equals((CharSequence) newValue, (CharSequence) currentValue);
            default:
                Boolean newHeading = (Boolean) newValue;
                Boolean currentHeading = (Boolean) currentValue;
                return !((newHeading != null ? newHeading.booleanValue() : false) == (currentHeading != null ? currentHeading.booleanValue() : false));
        }
    }

    public ViewPropertyAccessor(int tagKey, Class valueType, int minApi, int changeType, int variant) {
        super(0);
        this.variant = variant;
        this.tagKey = tagKey;
        this.valueType = valueType;
        this.minApi = minApi;
        this.changeType = changeType;
    }
}
