package app.core;

import androidx.transition.Fade;

/**
 * A fade transition: mode 1 fades views in, 2 fades them out.
 */
public class ItemEntry extends Fade {
    public ItemEntry(int mode) {
        super(mode);
    }

    @Override
    public void cancel() {
        super.cancel();
    }
}
