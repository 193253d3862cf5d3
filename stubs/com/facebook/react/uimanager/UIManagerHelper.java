// Stand-in for React Native's UIManagerHelper: the surface a context renders, -1 outside the new renderer's surfaces.
package com.facebook.react.uimanager;

import android.content.Context;

public final class UIManagerHelper {
    private UIManagerHelper() {
    }

    /** No Fabric surface runs here, so no context belongs to one. */
    public static int getSurfaceId(Context context) {
        return -1;
    }
}
