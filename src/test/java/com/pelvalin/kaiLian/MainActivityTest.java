/*
 * Robolectric tests that boot MainActivity, check that the app's React Native host already has a
 * live React context, and then drive the VPN consent request through the Library module the way JS
 * calls it. The consent test leans on static state in VpnHost and VpnConsentState, so its three
 * rounds must run in this order: consent already granted, a prompt answered yes, a prompt answered
 * no.
 */
package com.pelvalin.kaiLian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;

import app.core.VpnConsentState;

import com.belvanix.vbox.box.service.VpnHost;
import com.pelvalin.kaiLian.box.Library;
import com.pelvalin.kaiLian.box.RecordingPromise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void appStartsAndShowsMainActivity() {
        MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume and makes it visible, which
        // the isShown check needs.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.getWindow().getDecorView().isShown());
        assertEquals(activity.getApplicationContext(), application);
        assertTrue(application.getReactNativeHost().getReactInstanceManager().getCurrentReactContext() != null);
    }

    /** JS asks for the VPN consent: MainActivity shows the dialog only when it is needed; the promise tells the answer. */
    @Test
    public void jsAsksForVpnConsentInMainActivity() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The module is taken from the running React context by its NAME, so this is the instance
        // JS would call.
        Library library = (Library) ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext().getNativeModule(Library.NAME);
        // Built with true, the host already has consent: the request resolves TRUE and no activity
        // is started for a result, so no dialog is shown.
        new VpnHost(true);
        assertEquals(Boolean.TRUE, ask(library).await().resolved);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        VpnHost.setConsent(false);
        RecordingPromise accepted = ask(library);
        assertNotNull(VpnConsentState.promptLatch.getValue());
        VpnHost.answerConsentDialog(activity, true);
        assertEquals(Boolean.TRUE, accepted.await().resolved);
        assertNull(VpnConsentState.promptLatch.getValue());
        // The answer stamps lastDialogResultMs from the elapsedRealtime clock, which under
        // Robolectric has not moved since then.
        assertEquals(SystemClock.elapsedRealtime(), VpnConsentState.lastDialogResultMs);

        // Consent is withdrawn again so this round prompts instead of resolving from the consent
        // given above.
        VpnHost.setConsent(false);
        RecordingPromise refused = ask(library);
        VpnHost.answerConsentDialog(activity, false);
        assertEquals(Boolean.FALSE, refused.await().resolved);
    }

    private static RecordingPromise ask(Library library) {
        RecordingPromise promise = new RecordingPromise();
        library.requestVpnPermission(promise);
        return promise;
    }
}
