package app.core;

import android.view.View;

/**
 * An accessibility property of a view: the tag it is kept under, its type, the first API level with
 * a framework call for it, and the content change type it reports.
 */
public abstract class TaggedViewProperty {
    public int tagKey;
    public Class valueType;
    public int minApi;
    public int changeType;

    public TaggedViewProperty(int unused) {
    }

    public abstract Object getValue(View view);

    public abstract void setValue(View view, Object value);

    public abstract boolean valuesDiffer(Object newValue, Object currentValue);
}
