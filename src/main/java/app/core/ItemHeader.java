package app.core;

import androidx.transition.ChangeBounds;

/**
 * A transition that moves and resizes views to their new bounds.
 */
public class ItemHeader extends ChangeBounds {
}
