package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

/**
 * A view filled with a linear gradient from gradientStart to gradientEnd (fractions of its width
 * and height) through colors at locations, inside a rectangle rounded by its border radii.
 * reconfigure rebuilds the gradient and the outline from the current values.
 */
public final class BorderGradientView extends View {
    public float[] gradientStart = {0.5f, 0.0f};
    public float[] gradientEnd = {0.5f, 1.0f};
    public int[] colors;
    public float[] locations;
    public float[] borderRadii = new float[8];
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();

    public BorderGradientView(Context context) {
        super(context);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        reconfigure();
    }

    public void setLocations(float[] locations) {
        this.locations = locations;
        reconfigure();
    }

    public void setBorderRadii(float[] borderRadii) {
        this.borderRadii = borderRadii;
        reconfigure();
    }

    public void setDither(boolean dither) {
        this.paint.setDither(dither);
        invalidate();
    }

    public void reconfigure() {
        // Locations count only when there is one for each color.
        if (this.colors == null || (this.locations != null && this.locations.length != this.colors.length)) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        this.paint.setShader(new LinearGradient(this.gradientStart[0] * width, this.gradientStart[1] * height,
                this.gradientEnd[0] * width, this.gradientEnd[1] * height, this.colors, this.locations, Shader.TileMode.CLAMP));
        this.path.reset();
        this.path.addRoundRect(new RectF(0, 0, width, height), this.borderRadii, Path.Direction.CW);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        reconfigure();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(this.path, this.paint);
    }
}
