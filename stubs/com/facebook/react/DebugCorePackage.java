// Stand-in for React Native's DebugCorePackage (the debug-only view managers): c makes the debugging overlay's view
// manager (an R8 name of a provider body).
package com.facebook.react;

import com.facebook.react.uimanager.ViewManager;

public class DebugCorePackage {
    public static ViewManager c() {
        return new ViewManager("DebuggingOverlay");
    }
}
