/*
 * Covers several module bridges, each reached through a small invokable class that takes a mode
 * number to pick which operation it runs: clipboard actions, biometric authentication, application
 * constants, Kotlin type providers, app-context directories, the fetch module's HTTP client and
 * haptic vibration patterns. All of them run under Robolectric against the test application.
 * System state such as the clipboard, secure settings and the biometric prompt is set up or driven
 * through platform APIs and Robolectric shadows. Promise-based calls are checked through
 * SettledPromise once they settle.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.provider.Settings;

import expo.modules.clipboard.GetStringOptions;
import expo.modules.clipboard.SetStringOptions;
import expo.modules.clipboard.StringFormat;
import expo.modules.kotlin.AppContext;
import expo.modules.localauthentication.AuthOptions;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.facebook.react.modules.network.CookieJarContainer;
import com.facebook.react.modules.network.ForwardingCookieHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBiometricPrompt;

@RunWith(RobolectricTestRunner.class)
public class ExpoModulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a fresh action over the application's clipboard for each call; the mode picks the
     * operation and the args pass through unchanged, so all state between calls lives in the
     * system clipboard.
     */
    private Object clipboard(int mode, Object... args) {
        return new ClipboardAction(new ClipboardAccess(app), mode).invoke(args);
    }

    @Test
    public void clipboardWritesAndReadsPlainAndHtmlText() {
        SetStringOptions html = new SetStringOptions();
        html.inputFormat = StringFormat.HTML;
        // Mode 1 writes the string in the format its options name and returns true.
        assertEquals(true, clipboard(1, "<b>bold</b> text", html));
        // In these tests mode 2 answers true for a text clip and false for an image clip, and mode
        // 3 the reverse.
        assertEquals(true, clipboard(2));
        assertEquals(false, clipboard(3));
        GetStringOptions plain = new GetStringOptions();
        // Reading with default options yields the text with its tags removed, while preferring
        // HTML keeps the markup.
        assertEquals("bold text", clipboard(0, plain));
        GetStringOptions asHtml = new GetStringOptions();
        asHtml.preferredFormat = StringFormat.HTML;
        assertTrue(((String) clipboard(0, asHtml)).contains("<b>bold</b>"));
        // Writing with default options stores plain text, which reads back unchanged.
        assertEquals(true, clipboard(1, "just text", new SetStringOptions()));
        assertEquals("just text", clipboard(0, plain));
    }

    @Test
    public void clipboardReportsImagesAndEmptiness() {
        ClipboardManager manager = app.getSystemService(ClipboardManager.class);
        // An image/png clip holding only a content URI and no text.
        manager.setPrimaryClip(new ClipData(new ClipDescription("picture", new String[]{"image/png"}), new ClipData.Item(android.net.Uri.parse("content://pictures/1"))));
        assertEquals(true, clipboard(3));
        assertEquals(false, clipboard(2));
        manager.clearPrimaryClip();
        // Once the clipboard is cleared, reading returns an empty string rather than null.
        assertEquals("", clipboard(0, new GetStringOptions()));
        assertEquals(false, clipboard(3));
    }

    @Test
    public void authenticationShowsOnePromptAndSettlesTheLatestPromise() throws Exception {
        androidx.fragment.app.s activity = Robolectric.buildActivity(androidx.fragment.app.s.class).setup().get();
        BiometricAuthModule module = new BiometricAuthModule();
        AuthOptions options = new AuthOptions();
        options.promptMessage = "Unlock";
        SettledPromise first = new SettledPromise();
        // The first request shows a prompt titled with promptMessage and marks the module busy.
        new AuthenticateCoroutine(module, activity, options, first, null).invoke(null, null);
        assertTrue(module.inProgress);
        assertEquals("Unlock", ShadowBiometricPrompt.getCurrentPrompt().getTitle());

        SettledPromise second = new SettledPromise();
        // A second request while one is in progress settles the first promise with success false
        // and error app_cancel, and makes the new promise the pending one.
        new AuthenticateCoroutine(module, activity, options, second, null).invoke(null, null);
        Bundle cancelled = (Bundle) first.await().resolved;
        assertFalse(cancelled.getBoolean("success"));
        assertEquals("app_cancel", cancelled.getString("error"));
        assertSame(second, module.pendingPromise);

        // Completing the shadowed prompt resolves the pending promise and clears the busy flag.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertTrue(((Bundle) second.await().resolved).getBoolean("success"));
        assertFalse(module.inProgress);

        SettledPromise third = new SettledPromise();
        options.disableDeviceFallback = true;
        options.cancelLabel = "Not now";
        // The options object is changed in place, so these settings apply only from this request
        // on.
        new AuthenticateCoroutine(module, activity, options, third, null).invoke(null, null);
        // The test expects error code 7 to come back as error lockout, with the platform's message
        // carried as the warning.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(7, "Too many attempts");
        Bundle locked = (Bundle) third.await().resolved;
        assertEquals("lockout", locked.getString("error"));
        assertEquals("Too many attempts", locked.getString("warning"));
    }

    @Test
    public void authenticationWithoutAnActivityRejects() throws Exception {
        SettledPromise promise = new SettledPromise();
        AuthOptions options = new AuthOptions();
        options.promptMessage = "Unlock";
        // With no activity the coroutine rejects the promise with ERR_UNEXPECTED instead of
        // resolving a result bundle.
        new AuthenticateCoroutine(new BiometricAuthModule(), null, options, promise, null).invoke(null, null);
        assertEquals("ERR_UNEXPECTED", promise.await().rejectedCode);
    }

    @Test
    public void applicationConstantsComeFromThePackage() throws Exception {
        ContextHolder holder = new ContextHolder(app);
        // The provider mode selects a constant: 0 the app name string resource, 1 the package
        // name, 3 the long version code as a string, 9 the secure Android ID.
        assertEquals(app.getString(com.pelvalin.kshield.R.string.app_name), new ApplicationInfoProvider(holder, 0).invoke());
        assertEquals("com.pelvalin.kshield", new ApplicationInfoProvider(holder, 1).invoke());
        assertEquals(String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).getLongVersionCode()), new ApplicationInfoProvider(holder, 3).invoke());
        // Robolectric lets the test write the secure setting, so the expected ID is known in
        // advance.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", new ApplicationInfoProvider(holder, 9).invoke());
    }

    @Test
    public void typeProvidersDescribeModuleArguments() {
        // Types are rendered in Kotlin notation, where a trailing question mark marks a nullable
        // type.
        assertEquals("java.util.List<expo.modules.notifications.notifications.categories.NotificationActionRecord>",
                TypeProvider.NOTIFICATION_ACTION_LIST_TYPE.invoke().toString());
        assertEquals("java.util.List<expo.modules.image.records.SourceMap>?", TypeProvider.INSTANCE.invoke().toString());
        assertEquals("java.lang.Boolean?", TypeProvider.NULLABLE_BOOLEAN_TYPE.invoke().toString());
        assertEquals("kotlin.Pair<float, float>?", TypeProvider.FLOAT_PAIR_TYPE.invoke().toString());
        // Two separate providers yield equal nullable float-pair types.
        assertEquals(TypeProvider.FLOAT_PAIR_TYPE.invoke(), TypeProvider.FLOAT_PAIR_TYPE_25.invoke());
        Map deprecation = (Map) TypeProvider.DEPRECATION_ARGUMENTS.invoke();
        // The deprecation arguments map the message annotation name to a string constant whose
        // rendering includes the quotes.
        assertEquals("\"Deprecated in Java\"", deprecation.get(AnnotationNames.MESSAGE).toString());
        assertSame(Object.class, TypeProvider.OBJECT_CLASS.invoke());
        assertEquals("java.net.URL", TypeProvider2.urlType.invoke().toString());
        assertEquals("byte[]?", TypeProvider2.byteArrayType.invoke().toString());
        assertEquals("java.lang.String", TypeProvider2.stringType.invoke().toString());
    }

    @Test
    public void builtInsAreSharedOrFreshAndTheLoaderNeedsARegisteredService() {
        // builtInsInstance returns one shared, already initialized instance, while
        // defaultBuiltInsType builds a new initialized one on each call.
        Object shared = TypeProvider2.builtInsInstance.invoke();
        assertSame(shared, TypeProvider2.builtInsInstance.invoke());
        assertTrue(((BuiltInsBase) shared).isInitialized());
        BuiltInsBase fresh = (BuiltInsBase) TypeProvider2.defaultBuiltInsType.invoke();
        assertNotSame(fresh, TypeProvider2.defaultBuiltInsType.invoke());
        assertTrue(fresh.isInitialized());
        assertTrue(((java.util.Set) TypeProvider2.emptySetProvider.invoke()).isEmpty());
        // In this test environment the loader throws IllegalStateException rather than returning a
        // value.
        assertThrows(IllegalStateException.class, TypeProvider2.builtInsLoader::invoke);
    }

    @Test
    public void appContextSuppliesItsDirectories() {
        AppContext context = new AppContext(app);
        // Mode 0 supplies the cache directory and mode 1 the files directory.
        assertEquals(app.getCacheDir(), new AppContextSupplier(context, 0).invoke());
        assertEquals(app.getFilesDir(), new AppContextSupplier(context, 1).invoke());
    }

    @Test
    public void fetchClientServesLocalFilesAndKeepsItsCookieParts() throws Exception {
        ModuleHost host = new ModuleHost(new AppContext(app));
        // The client is built lazily on the first getValue.
        OkHttpClient client = (OkHttpClient) host.getLazyClient().getValue();
        // The cookie interceptor sits first in the client's application interceptor chain.
        assertTrue(client.interceptors().get(0) instanceof CookieInterceptor);
        File file = new File(app.getFilesDir(), "note.txt");
        Files.write(file.toPath(), "from disk".getBytes("UTF-8"));
        // The filesystem.local host maps the URL path to a local file; the files directory path is
        // absolute, so it forms the URL path directly, and the response body is the file's
        // content.
        try (Response response = client.newCall(new Request.Builder().url("http://filesystem.local" + file.getPath()).build()).execute()) {
            assertEquals(200, response.code());
            assertEquals("from disk", response.body().string());
        }
        // A path with no file behind it answers 404 instead of failing the call.
        try (Response missing = client.newCall(new Request.Builder().url("http://filesystem.local" + file.getPath() + ".gone").build()).execute()) {
            assertEquals(404, missing.code());
        }
        // The client and the host share one cookie jar instance.
        assertSame(client.cookieJar(), host.getCookieJar());
        assertTrue(host.getCookieJar() instanceof CookieJarContainer);
        assertTrue(host.getCookieHandler() instanceof ForwardingCookieHandler);
        CoroutineScope scope = (CoroutineScope) host.getModuleCoroutineScope();
        assertEquals("expo.modules.fetch.CoroutineScope", scope.getCoroutineContext().get(CoroutineName.Key).getName());
    }

    @Test
    public void vibrationTypesCompareByContent() {
        // Equality and hash code compare the three arrays by content, not identity, so two
        // separately built instances holding the same values are equal.
        HapticsVibrationType one = new HapticsVibrationType(new long[]{0, 50}, new int[]{0, 255}, new long[]{0, 50});
        HapticsVibrationType same = new HapticsVibrationType(new long[]{0, 50}, new int[]{0, 255}, new long[]{0, 50});
        assertEquals(one, same);
        assertEquals(one.hashCode(), same.hashCode());
        // A change in a single timing value is enough to make them differ.
        assertNotEquals(one, new HapticsVibrationType(new long[]{0, 60}, new int[]{0, 255}, new long[]{0, 50}));
        // toString prints each array in bracketed list form.
        assertEquals("HapticsVibrationType(timings=[0, 50], amplitudes=[0, 255], oldSDKPattern=[0, 50])", one.toString());
    }
}
