package app.core;

import android.graphics.RectF;

import java.util.Arrays;

/**
 * A {@link CornerSize} that keeps the radius between zero and half of the shorter side of the bounds.
 */
public final class CappedCornerSize implements CornerSize {
  public final float radius;

  public CappedCornerSize(float radius) {
    this.radius = radius;
  }

  @Override
  public float resolve(RectF bounds) {
    // For example, a 100x40 bounds gives a limit of 20. A radius of 30 resolves to 20 and -5
    // resolves to 0.
    float limit = Math.min(bounds.width() / 2f, bounds.height() / 2f);

    if (radius < 0) {
      return 0f;
    }

    return radius > limit ? limit : radius;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (!(obj instanceof CappedCornerSize)) {
      return false;
    }

    CappedCornerSize other = (CappedCornerSize) obj;
    return (this.radius == other.radius);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(new Object[] {Float.valueOf(radius)});
  }
}
