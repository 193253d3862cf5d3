// Stand-in for React Native's MainReactPackage (the core view managers): each static (an R8 name of a provider
// body) makes a new view manager of one core component.
package com.facebook.react.shell;

import com.facebook.react.uimanager.ViewManager;

/**
 * Each static gives a bare ViewManager that holds only the component name, unlike React Native's,
 * which builds that component's own manager class that makes its views.
 */
public class MainReactPackage {
    public static ViewManager a() {
        return new ViewManager("AndroidDrawerLayout");
    }

    public static ViewManager b() {
        return new ViewManager("AndroidHorizontalScrollView");
    }

    public static ViewManager c() {
        return new ViewManager("AndroidHorizontalScrollContentView");
    }

    public static ViewManager d() {
        return new ViewManager("AndroidProgressBar");
    }

    public static ViewManager e() {
        return new ViewManager("RCTScrollView");
    }

    public static ViewManager f() {
        return new ViewManager("AndroidSwitch");
    }

    public static ViewManager g() {
        return new ViewManager("AndroidSwipeRefreshLayout");
    }

    public static ViewManager h() {
        return new ViewManager("RCTTextInlineImage");
    }

    public static ViewManager i() {
        return new ViewManager("RCTImageView");
    }

    public static ViewManager j() {
        return new ViewManager("RCTModalHostView");
    }

    public static ViewManager k() {
        return new ViewManager("RCTRawText");
    }

    public static ViewManager m() {
        return new ViewManager("AndroidTextInput");
    }

    public static ViewManager n() {
        return new ViewManager("RCTText");
    }

    public static ViewManager p() {
        return new ViewManager("RCTView");
    }

    public static ViewManager q() {
        return new ViewManager("RCTVirtualText");
    }

    public static ViewManager r() {
        return new ViewManager("UnimplementedNativeView");
    }

    public static ViewManager s() {
        return new ViewManager("RCTSafeAreaView");
    }
}
