/*
 * Holds the colours and stroke width of one kind of calendar cell, read once from a style resource
 * by fromStyle.
 */
package app.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

import com.pelvalin.kshield.R;

/** How one kind of calendar cell is drawn, such as today or a selected day (Material's CalendarItemStyle). */
public final class ItemStyle {
    public final ColorStateList backgroundColor;
    public final ColorStateList textColor;
    public final ColorStateList strokeColor;
    public final int strokeWidth;

    public ItemStyle(ColorStateList backgroundColor, ColorStateList textColor, ColorStateList strokeColor, int strokeWidth) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
    }

    /** Reads the item style styleResId; 0 names no style and is refused. */
    public static ItemStyle fromStyle(Context context, int styleResId) {
        // Resource id 0 never names a style, so it is refused before any attributes are obtained.
        if (styleResId == 0) {
            throw new IllegalArgumentException("Cannot create a CalendarItemStyle with a styleResId of 0");
        }
        // Reads the calendar item attributes from the given style; the three colours go through
        // MaterialRes.getColorStateList.
        TypedArray a = context.obtainStyledAttributes(styleResId, R.styleable.MaterialCalendarItem);
        // A stroke width the style leaves out becomes 0 pixels.
        ItemStyle style = new ItemStyle(
                MaterialRes.getColorStateList(context, a, R.styleable.MaterialCalendarItem_itemFillColor),
                MaterialRes.getColorStateList(context, a, R.styleable.MaterialCalendarItem_itemTextColor),
                MaterialRes.getColorStateList(context, a, R.styleable.MaterialCalendarItem_itemStrokeColor),
                a.getDimensionPixelSize(R.styleable.MaterialCalendarItem_itemStrokeWidth, 0));
        // The TypedArray is recycled only after every value has been read into the new style.
        a.recycle();
        return style;
    }
}
