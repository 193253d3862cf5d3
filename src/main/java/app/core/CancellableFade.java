package app.core;

import androidx.transition.Fade;

/**
 * A fade transition (mode 1 fades views in, 2 fades them out) whose cancel() other classes may call.
 */
public class CancellableFade extends Fade {
    public CancellableFade(int mode) {
        super(mode);
    }

    @Override
    public void cancel() {
        super.cancel();
    }
}
