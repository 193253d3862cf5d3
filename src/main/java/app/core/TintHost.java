package app.core;

import android.content.res.ColorStateList;

/**
 * A view's tint: the colour list and the state set it is read for.
 */
public class TintHost {
    public ColorStateList tintList;
    public int[] tintStateSet;
}
