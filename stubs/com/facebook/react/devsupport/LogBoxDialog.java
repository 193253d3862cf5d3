// Stand-in for React Native's LogBoxDialog (the in-app error box): the R8-named static is the body of its window
// insets listener, which keeps the box's content clear of the system bars.
package com.facebook.react.devsupport;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

public final class LogBoxDialog {
    private LogBoxDialog() {
    }

    public static WindowInsetsCompat a(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return WindowInsetsCompat.CONSUMED;
    }
}
