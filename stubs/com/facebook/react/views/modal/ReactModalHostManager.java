// Stand-in for React Native's ReactModalHostManager (the view manager of <Modal>). b is the body of the close-request
// listener it gives each modal (an R8 name): it sends JS the modal's RequestCloseEvent.
package com.facebook.react.views.modal;

import android.content.DialogInterface;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerHelper;
import com.facebook.react.uimanager.events.EventDispatcher;

public class ReactModalHostManager {
    public static void b(EventDispatcher dispatcher, ThemedReactContext reactContext, ReactModalHostView view, DialogInterface dialog) {
        dispatcher.dispatchEvent(new RequestCloseEvent(UIManagerHelper.getSurfaceId(reactContext), view.getId()));
    }
}
