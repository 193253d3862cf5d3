package app.core;

import com.reactnativecommunity.webview.RNCWebView;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

/** What the WebView APK supplies to androidx.webkit (its WebViewProviderFactory): a provider per web view, statics, a converter. */
public interface WebViewFactorySource {
    WebViewProviderBoundaryInterface createWebViewProvider(RNCWebView webView);

    StaticsBoundaryInterface getStatics();

    WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter();
}
