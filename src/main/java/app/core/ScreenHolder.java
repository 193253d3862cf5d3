package app.core;

import android.view.View;

/** Holds a screen of react-native-screens (its fragment wrapper). */
public interface ScreenHolder {
    View getScreen();
}
