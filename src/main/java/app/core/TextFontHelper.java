/*
 * Static wrappers around Android text APIs. They shape a single space with a Paint, take the font
 * of the first glyph, build a Font from an existing font, and force a DecimalFormat to always
 * print its sign.
 */
package app.core;

import android.graphics.Paint;
import android.graphics.fonts.Font;
import android.graphics.text.PositionedGlyphs;
import android.graphics.text.TextRunShaper;
import android.icu.text.DecimalFormat;

public abstract class TextFontHelper {
    public static PositionedGlyphs shapeSpace(Paint paint) {
        // Shapes the one-character range with a matching context range, left-to-right (isRtl
        // false) and with its origin at 0,0.
        return TextRunShaper.shapeTextRun(" ", 0, 1, 0, 1, 0f, 0f, false, paint);
    }
    public static Font getFont(PositionedGlyphs pg) {
        return pg.getFont(0);
    }
    public static Font.Builder createFontBuilder(Font font) {
        return new Font.Builder(font);
    }
    public static void setSignAlwaysShown(DecimalFormat df) {
        df.setSignAlwaysShown(true);
    }
}
