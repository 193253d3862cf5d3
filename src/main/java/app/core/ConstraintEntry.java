/*
 * Holds one view's constraint values as read from the attributes of a layout tag.
 * ConstraintStateSet.createEntry makes an entry and calls each group's fill in turn. Each fill
 * reads attributes by name from the android or app namespace and keeps the current value when an
 * attribute is absent, so the field initializers stand as defaults unless the tag names a value.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;

/**
 * One view's constraint in a ConstraintStateSet (ConstraintLayout's ConstraintSet.Constraint): its size, motion,
 * visibility and transform, each filled from the attributes of a tag, and its custom attributes by name. A value a
 * tag does not name is left as it was.
 */
public final class ConstraintEntry {
    /**
     * -1 means no id, which is what ConstraintStateSet.idOf returns for a tag without android:id.
     */
    public int viewId = -1;
    public boolean override;
    public final Layout layout = new Layout();
    public final Motion motion = new Motion();
    public final PropertySet propertySet = new PropertySet();
    public final Transform transform = new Transform();
    public final HashMap customAttributes = new HashMap();

    public static final class Layout {
        /** 0 for a view, 1 for a barrier. */
        public int helperType;
        public boolean isGuideline;
        /**
         * -2 is wrap_content in ConstraintStateSet.dimension's encoding, so a tag that names no
         * size keeps wrap_content in both directions.
         */
        public int width = -2;
        public int height = -2;

        public void fill(Context context, AttributeSet attrs) {
            String width = attrs.getAttributeValue(ConstraintStateSet.ANDROID, "layout_width");
            String height = attrs.getAttributeValue(ConstraintStateSet.ANDROID, "layout_height");
            if (width != null) {
                // dimension maps "match_parent" to -1 and "wrap_content" to -2, and turns "8dp"
                // into pixels using the context's display metrics. Text with no parseable number
                // throws NumberFormatException.
                this.width = ConstraintStateSet.dimension(context, width);
            }
            if (height != null) {
                this.height = ConstraintStateSet.dimension(context, height);
            }
        }
    }

    public static final class Motion {
        public String transitionEasing;

        public void fill(Context context, AttributeSet attrs) {
            String easing = attrs.getAttributeValue(ConstraintStateSet.APP, "transitionEasing");
            if (easing != null) {
                transitionEasing = easing;
            }
        }
    }

    public static final class PropertySet {
        /** View.VISIBLE, INVISIBLE (4) or GONE (8). */
        public int visibility;
        public float alpha = 1.0f;

        public void fill(Context context, AttributeSet attrs) {
            String visibility = attrs.getAttributeValue(ConstraintStateSet.ANDROID, "visibility");
            String alpha = attrs.getAttributeValue(ConstraintStateSet.ANDROID, "alpha");
            if (visibility != null) {
                // The names map to View constants, so "gone" gives 8. Any other text, such as "0",
                // is parsed as an integer, and text that is neither throws NumberFormatException.
                this.visibility = visibility.equals("gone") ? 8 : visibility.equals("invisible") ? 4 : visibility.equals("visible") ? 0 : Integer.parseInt(visibility);
            }
            if (alpha != null) {
                this.alpha = Float.parseFloat(alpha);
            }
        }
    }

    public static final class Transform {
        public float rotation;
        public float scaleX = 1.0f;
        public float scaleY = 1.0f;

        public void fill(Context context, AttributeSet attrs) {
            // Each read is passed the current value, so an absent attribute leaves rotation or
            // scale as it was. With no attributes at all, rotation stays 0 and both scales stay
            // 1.0.
            rotation = read(attrs, "rotation", rotation);
            scaleX = read(attrs, "scaleX", scaleX);
            scaleY = read(attrs, "scaleY", scaleY);
        }

        private static float read(AttributeSet attrs, String name, float current) {
            String value = attrs.getAttributeValue(ConstraintStateSet.ANDROID, name);
            return value == null ? current : Float.parseFloat(value);
        }
    }
}
