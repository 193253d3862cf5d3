/*
 * Tints a drawable with the host's color list, picking the color for the host's current state set
 * and falling back to the list's default color; when there is no tint list, the drawable is left
 * unchanged.
 */
package app.core;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

public final class TintApplier {
    public TintTarget delegate;
    public final TintHost host;

    public TintApplier(TintHost tintHost) {
        this.host = tintHost;
    }

    public final void applyTint(Drawable drawable) {
        TintHost host = this.host;
        ColorStateList tintList = host.tintList;
        if (tintList != null) {
            drawable.setTint(tintList.getColorForState(host.tintStateSet, tintList.getDefaultColor()));
        }
    }
}
