// Stand-in for React Native's ReactSwitchManager (the view manager of <Switch>). a is the body of its checked-change
// listener (an R8 name): it sends JS the switch's "topChange" event with the new value.
package com.facebook.react.views.switchview;

import android.widget.CompoundButton;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class ReactSwitchManager {
    public static void a(CompoundButton button, boolean isChecked) {
        JavaOnlyMap event = new JavaOnlyMap();
        event.putInt("target", button.getId());
        event.putBoolean("value", isChecked);
        ((ReactContext) button.getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(button.getId(), "topChange", event);
    }
}
