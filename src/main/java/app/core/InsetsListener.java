package app.core;

import android.view.View;

public interface InsetsListener {
    /**
     * Implementations take and return InsetsData, so they may pass the insets through unchanged.
     */
    InsetsData applyInsets(View view, InsetsData insets);
}
