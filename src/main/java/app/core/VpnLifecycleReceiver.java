/*
 * Builds an event map from intent extras and emits it through the React context held by the given
 * library object. Intents without an event extra are dropped, and a missing reason becomes
 * "unknown". The pid, uptime, MTU and connection-state extras are copied only when present. Marker
 * events may also carry a tag and a nested context map.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.pelvalin.kaiLian.box.Library;

import java.util.List;

/**
 * Forwards lifecycle broadcasts to JavaScript as a `VPNLifecycle` event.
 */
public final class VpnLifecycleReceiver extends BroadcastReceiver {
    public final Library library;

    public VpnLifecycleReceiver(Library library) {
        this.library = library;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        String event = intent.getStringExtra("event");
        if (event == null) return;
        String reason = intent.getStringExtra("reason");
        if (reason == null) reason = "unknown";

        WritableMap params = Arguments.createMap();
        params.putString("event", event);
        params.putString("reason", reason);
        // Optional extras are added only when present, so JavaScript sees an absent key rather
        // than a default 0 or false.
        if (intent.hasExtra("pid")) params.putInt("pid", intent.getIntExtra("pid", 0));
        // The long uptime is stored as a double because the bridge map has no long type; values
        // above 2^53 lose precision.
        if (intent.hasExtra("uptimeMs")) params.putDouble("uptimeMs", intent.getLongExtra("uptimeMs", 0L));
        if (intent.hasExtra("tunMtu")) params.putInt("tunMtu", intent.getIntExtra("tunMtu", 0));
        if (intent.hasExtra("isConnected")) params.putBoolean("isConnected", intent.getBooleanExtra("isConnected", false));

        // Markers forward their tag plus every ctx_<key> extra listed in
        // ctx_keys, gathered into a nested "ctx" map.
        if (event.equals("fire_marker")) {
            String tag = intent.getStringExtra("tag");
            // Without a tag, the marker is forwarded like any other event, with no tag or ctx.
            if (tag != null) {
                params.putString("tag", tag);
                String keys = intent.getStringExtra("ctx_keys");
                if (keys == null) {
                    keys = "";
                }
                if (keys.length() > 0) {
                    WritableMap ctx = Arguments.createMap();
                    for (String full : (List<String>) StringUtils.split(keys, new String[]{","})) {
                        // Blank pieces from the split are skipped; each remaining key k is looked
                        // up as extra ctx_k and added only if present.
                        if (full.length() == 0) continue;
                        String val = intent.getStringExtra("ctx_" + full);
                        if (val != null) ctx.putString(full, val);
                    }
                    // ctx is attached even when none of the listed extras was found, so it can be
                    // an empty map.
                    params.putMap("ctx", ctx);
                }
            }
        }

        library.getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("VPNLifecycle", params);
    }
}
