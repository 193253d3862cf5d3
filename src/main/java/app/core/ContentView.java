package app.core;

import android.content.Context;
import android.widget.FrameLayout;

/** The view shown over React content while it loads. */
public class ContentView extends FrameLayout {
    public ContentView(Context context) {
        super(context);
    }
}
