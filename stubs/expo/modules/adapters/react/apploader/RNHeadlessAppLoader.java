// Stand-in for expo's RNHeadlessAppLoader (npm only): the React hosts of headless apps by app scope key; the R8-named
// static is the posted step that ends one.
package expo.modules.adapters.react.apploader;

import com.facebook.react.ReactHost;

import java.util.HashMap;
import java.util.Map;

public class RNHeadlessAppLoader {
    public static final Map<String, ReactHost> appRecords = new HashMap<>();

    /** Destroys the app's host and drops its record. */
    public static void a(ReactHost host, String appScopeKey) {
        host.destroy("Headless app invalidated", null);
        appRecords.remove(appScopeKey);
    }
}
