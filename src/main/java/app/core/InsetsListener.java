package app.core;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

public interface InsetsListener {
    /**
     * Implementations take and return WindowInsetsCompat, so they may pass the insets through unchanged.
     */
    WindowInsetsCompat applyInsets(View view, WindowInsetsCompat insets);
}
