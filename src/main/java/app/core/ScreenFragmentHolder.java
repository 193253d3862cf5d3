package app.core;

import android.view.View;

/** A screen's fragment (react-native-screens' ScreenFragment): it shows the screen. */
public final class ScreenFragmentHolder implements ScreenHolder {
    private final View screen;

    public ScreenFragmentHolder(View screen) {
        this.screen = screen;
    }

    @Override
    public View getScreen() {
        return screen;
    }
}
