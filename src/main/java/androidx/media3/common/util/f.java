/*
 * Finds a content provider that answers the emoji-font action and belongs to a system app. It
 * builds a font request from that provider's authority, package and signing certificates, fetches
 * the font and builds a typeface from it. A typeface that is built goes to callback.onLoaded. Any
 * Throwable raised along the way goes to callback.onFailed, whether it comes from the library or
 * from the checks here. However run ends, the executor it was given is shut down, so no further
 * task can be submitted to it.
 */
package androidx.media3.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Typeface;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import app.core.LoaderCallback;
import app.core.PackageSignatureReader;
import app.core.UuidUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * A deferred load (an R8 name in this package, not Media3's); kind 8 is emoji2's background loader:
 * it fetches the emoji font from the system's font provider and reports to the callback, then the
 * executor it runs on is shut down.
 */
public final class f implements Runnable {
    public final UuidUtils loader;
    public final LoaderCallback callback;
    public final ThreadPoolExecutor executor;
    public final int kind;

    public f(UuidUtils loader, LoaderCallback callback, ThreadPoolExecutor executor, int kind) {
        this.loader = loader;
        this.callback = callback;
        this.executor = executor;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            // loader.target must be a Context; any other type throws ClassCastException, which the
            // catch below hands to onFailed.
            Context context = (Context) loader.target;
            PackageManager packageManager = context.getPackageManager();
            // Stays null when no resolved provider belongs to a system app; otherwise it holds the
            // first match in the order the query returns.
            ProviderInfo provider = null;
            // Only a provider from a system app is trusted with the emoji font.
            for (ResolveInfo info : packageManager.queryIntentContentProviders(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)) {
                ProviderInfo candidate = info.providerInfo;
                if (candidate != null && candidate.applicationInfo != null && (candidate.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    provider = candidate;
                    break;
                }
            }
            if (provider == null) {
                throw new RuntimeException("EmojiCompat font provider not available on this device.");
            }
            // Every signing certificate of the provider's package goes into one list, and
            // singletonList makes that list the request's only certificate set.
            List<byte[]> signatures = new ArrayList<>();
            for (Signature signature : new PackageSignatureReader().getSignatures(packageManager, provider.packageName)) {
                signatures.add(signature.toByteArray());
            }
            FontRequest request = new FontRequest(provider.authority, provider.packageName, "emojicompat-emoji-font", Collections.singletonList(signatures));
            // The null cancellation signal means the fetch cannot be cancelled; it blocks this
            // worker thread until it finishes.
            FontsContractCompat.FontFamilyResult result = FontsContractCompat.fetchFonts(context, null, request);
            // A non-OK status is written into the message, e.g. status 1 gives "fetchFonts failed
            // (1)".
            if (result.getStatusCode() != FontsContractCompat.FontFamilyResult.STATUS_OK) {
                throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
            }
            FontsContractCompat.FontInfo[] fonts = result.getFonts();
            // Only the first font's result code is checked, and a null or empty array fails the
            // same way.
            if (fonts == null || fonts.length == 0 || fonts[0].getResultCode() != FontsContractCompat.Columns.RESULT_CODE_OK) {
                throw new RuntimeException("fetchFonts result is not OK.");
            }
            Typeface typeface = FontsContractCompat.buildTypeface(context, null, fonts);
            if (typeface == null) {
                throw new RuntimeException("Unable to open file.");
            }
            callback.onLoaded(typeface);
        } catch (Throwable t) {
            callback.onFailed(t);
        } finally {
            executor.shutdown();
        }
    }
}
