package app.core;

/**
 * What is on offer: the features the WebView APK supports (androidx.webkit's WebViewProviderFactory.getWebViewFeatures)
 * and whether a declaration is left out as platform-dependent (kotlin-reflect's PlatformDependentDeclarationFilter).
 */
public interface FeatureRegistry {
    String[] getFeatureNames();

    boolean shouldSkipAnnotated(of classDescriptor, AnnotatedDeclaration declaration);
}
