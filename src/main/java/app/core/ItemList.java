package app.core;

import androidx.transition.Transition;
import androidx.transition.TransitionSet;

/**
 * A set of transitions, run together or one after another (ordering 1).
 */
public class ItemList extends TransitionSet {
    public void addItem(Transition transition) {
        addTransition(transition);
    }
}
