package app.core;

import android.animation.Animator;
import android.widget.TextView;

/**
 * A text field's captions: which one is shown (state), the crossfade running between them, and the
 * view of the hint text.
 */
public class TextFieldHost {
    public int state;
    public Animator currentAnimator;
    public TextView hintView;
}
