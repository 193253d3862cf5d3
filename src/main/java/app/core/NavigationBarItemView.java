package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.pelvalin.kshield.R;

/**
 * An item of a navigation bar: its layout (from getItemLayoutResId), a top margin (from
 * getItemDefaultMarginResId) and an active indicator that grows in as the item is selected.
 */
public abstract class NavigationBarItemView extends FrameLayout {
    public final View activeIndicator;
    public float activeIndicatorProgress;

    public NavigationBarItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(getItemLayoutResId(), this, true);
        activeIndicator = findViewById(R.id.navigation_bar_item_active_indicator_view);
        setPadding(0, getResources().getDimensionPixelSize(getItemDefaultMarginResId()), 0, 0);
    }

    public abstract int getItemDefaultMarginResId();

    public abstract int getItemLayoutResId();

    /**
     * Sets the indicator for progress (0 to 1) of the animation towards target: it widens from 40%
     * to full width and fades in with progress.
     */
    public void setActiveIndicatorProgress(float progress, float target) {
        activeIndicatorProgress = progress;
        activeIndicator.setScaleX(0.4f + 0.6f * progress);
        activeIndicator.setAlpha(progress);
    }
}
