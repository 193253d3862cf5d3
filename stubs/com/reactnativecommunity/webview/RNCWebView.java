// Stand-in for react-native-webview's RNCWebView (npm only): the web view whose page posts messages through its
// bridge; each message goes to JS as the view's "topMessage" event. The R8-named static is the bridge's lambda.
package com.reactnativecommunity.webview;

import android.content.Context;
import android.webkit.WebView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class RNCWebView extends WebView {
    public RNCWebView(Context reactContext) {
        super(reactContext);
    }

    public void onMessage(String message) {
        JavaOnlyMap event = new JavaOnlyMap();
        event.putString("data", message);
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "topMessage", event);
    }

    public static class RNCWebViewBridge {
        final RNCWebView webView;

        public RNCWebViewBridge(RNCWebView webView) {
            this.webView = webView;
        }

        /** The page's message, handed to its view on the UI thread. */
        public static void a(RNCWebViewBridge bridge, String message) {
            bridge.webView.onMessage(message);
        }
    }
}
