/*
 * Turns one custom-attribute XML element into a typed AttributeValue and stores it in a
 * caller-owned map keyed by attribute name. parseAttributes visits each attribute index present,
 * keeps the last name and the last value it sees, tags the value with a numeric type, and hands it
 * to setValue. setValue then routes the object into one of the typed fields by
 * DescriptorUtils.typeIndex of that type. The type must therefore be set before setValue is
 * called, because it decides both the field written and the cast applied.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.TypedValue;
import android.util.Xml;

import com.pelvalin.kshield.R;

import java.util.HashMap;

public final class AttributeValue {
    public boolean boolValue;
    public int colorValue;
    public float floatValue;
    public int intValue;
    public String stringValue;
    /**
     * Numeric type tag read by setValue to pick its field and cast; a new instance starts at 0.
     */
    public int type = 0;
    public boolean overridden = false;

    /**
     * Copies only the type from source and then converts value through setValue, so value must be
     * of the Java class that this type expects, or the cast in setValue throws.
     */
    public AttributeValue(AttributeValue source, Object value) {
        this.type = source.type;
        setValue(value);
    }

    public AttributeValue() {
    }

    // Reads one attribute element and stores its typed value in the map under the attribute name.
    public static void parseAttributes(Context context, XmlResourceParser xmlResourceParser, HashMap map) {
        TypedArray attrs = context.obtainStyledAttributes(Xml.asAttributeSet(xmlResourceParser), R.styleable.CustomAttribute);
        String name = null;
        Object value = null;
        boolean isOverridden = false;
        int valueType = 0;
        // Present attributes are visited in array order; a later name or value index overwrites an
        // earlier one, and valueType is always set together with the value it describes.
        for (int n = 0; n < attrs.getIndexCount(); n++) {
            int index = attrs.getIndex(n);
            if (index == 0) {
                name = attrs.getString(index);
                if (name != null && name.length() > 0) {
                    // Only the first character is upper-cased, so "color" becomes "Color"; an
                    // empty name is left as it is.
                    name = Character.toUpperCase(name.charAt(0)) + name.substring(1);
                }
            } else if (index == 10) {
                name = attrs.getString(index);
                // isOverridden is never cleared, so if an index 0 name follows this one, the map
                // gets the index 0 name but the entry is still marked overridden.
                isOverridden = true;
            } else if (index == 1) {
                value = Boolean.valueOf(attrs.getBoolean(index, false));
                valueType = 6;
            } else if (index == 3) {
                value = Integer.valueOf(attrs.getColor(index, 0));
                valueType = 3;
            } else if (index == 2) {
                // Read exactly like index 3 but tagged 4 instead of 3, so only the type differs.
                value = Integer.valueOf(attrs.getColor(index, 0));
                valueType = 4;
            } else if (index == 7) {
                // The dimension read is taken as dp, so it is scaled by screen density: 4.0 at
                // density 2.0 gives 8.0.
                value = Float.valueOf(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, attrs.getDimension(index, 0.0f), context.getResources().getDisplayMetrics()));
                valueType = 7;
            } else if (index == 4) {
                // Unlike index 7, this dimension is stored without further density scaling,
                // although both get type 7.
                value = Float.valueOf(attrs.getDimension(index, 0.0f));
                valueType = 7;
            } else if (index == 5) {
                value = Float.valueOf(attrs.getFloat(index, Float.NaN));
                valueType = 2;
            } else if (index == 6) {
                value = Integer.valueOf(attrs.getInteger(index, -1));
                valueType = 1;
            } else if (index == 9) {
                value = attrs.getString(index);
                valueType = 5;
            } else if (index == 8) {
                int resourceId = attrs.getResourceId(index, -1);
                // getResourceId gives -1 when the attribute is not a resource reference; the
                // fallback then reads it as a plain int, so a literal number is kept.
                if (resourceId == -1) {
                    resourceId = attrs.getInt(index, -1);
                }
                value = Integer.valueOf(resourceId);
                valueType = 8;
            }
        }
        // Nothing is stored unless both a name and a value were found; an existing entry under the
        // same name is replaced.
        if (name != null && value != null) {
            AttributeValue attributeValue = new AttributeValue();
            attributeValue.type = valueType;
            attributeValue.overridden = isOverridden;
            attributeValue.setValue(value);
            map.put(name, attributeValue);
        }
        // Recycling hands the TypedArray back to the system, so attrs must not be read after this
        // line.
        attrs.recycle();
    }

    public final void setValue(Object value) {
        // The switch key is typeIndex(type), not type itself; a value of the wrong class throws
        // ClassCastException, and null throws NullPointerException in every case except the String
        // and default ones.
        switch (DescriptorUtils.typeIndex(this.type)) {
            case 0:
            case 7:
                this.intValue = ((Integer) value).intValue();
                return;
            case 1:
                this.floatValue = ((Float) value).floatValue();
                return;
            case 2:
            case 3:
                this.colorValue = ((Integer) value).intValue();
                return;
            case 4:
                this.stringValue = (String) value;
                return;
            case 5:
                this.boolValue = ((Boolean) value).booleanValue();
                return;
            case 6:
                this.floatValue = ((Float) value).floatValue();
                return;
            // Unmatched indexes leave every field unchanged.
            default:
                return;
        }
    }
}
