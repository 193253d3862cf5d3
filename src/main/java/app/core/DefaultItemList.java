package app.core;

import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.TransitionSet;

public final class DefaultItemList extends TransitionSet {
    public DefaultItemList() {
        // The ordering is set before any transition is added. They are added as a fade out, a
        // change of bounds, then a fade in.
        setOrdering(ORDERING_SEQUENTIAL);
        addTransition(new Fade(Fade.OUT));
        addTransition(new ChangeBounds());
        addTransition(new Fade(Fade.IN));
    }
}
