/*
 * Bridges events from the sing-box command client to React Native JavaScript listeners. Log lines
 * arrive in onLogMessages and go out one by one as "console.log" events, each with a level derived
 * from its prefix. Status messages arrive in onStatus and go out as one "status" event that
 * combines libbox counters with optional traffic-split totals. The constructor creates four
 * CommandSubscription objects, for status, clash mode, log and connection events, each with this
 * instance as listener. The connection, group and clash mode callbacks accept their arguments and
 * do nothing.
 */
package app.core;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import io.nekohasekai.libbox.Libbox;
import io.nekohasekai.libbox.StatusMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public final class StatusLogEmitter implements CommandClientListener {
    public final ReactApplicationContext reactContext;
    public final CoroutineScopeContext scope;
    public final CommandSubscription statusEmitter;
    public final CommandSubscription clashModeEmitter;
    public final CommandSubscription logEmitter;
    public final CommandSubscription connectionsEmitter;

    public StatusLogEmitter(ReactApplicationContext reactApplicationContext, CoroutineScopeContext coroutineScopeContext) {
        this.reactContext = reactApplicationContext;
        this.scope = coroutineScopeContext;
        this.statusEmitter = new CommandSubscription(EventType.Status, this);
        this.clashModeEmitter = new CommandSubscription(EventType.SetClashMode, this);
        this.logEmitter = new CommandSubscription(EventType.Log, this);
        this.connectionsEmitter = new CommandSubscription(EventType.Connections, this);
    }

    /**
     * Emits a single "console.log" event. The level is the enum constant's name lower-cased with
     * Locale.ROOT, so LOG becomes "log" whatever the device locale.
     */
    public static void emitLog(ReactApplicationContext reactApplicationContext, String message, ConsoleLogLevel logLevel) {
        WritableMap map = Arguments.createMap();
        map.putString("message", message);
        String level = logLevel.name().toLowerCase(Locale.ROOT);
        map.putString("level", level);
        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("console.log", map);
    }

    /**
     * The emitter argument is not read; this is emitLog with the level fixed to LOG.
     */
    public static void emitConsoleLog(StatusLogEmitter emitter, ReactApplicationContext reactApplicationContext, String message) {
        emitLog(reactApplicationContext, message, ConsoleLogLevel.LOG);
    }

    @Override // app.core.CommandClientListener
    public final void onConnectionsChanged(ArrayList arrayList) {
    }

    @Override // app.core.CommandClientListener
    public final void onGroupsChanged(String group, ArrayList arrayList) {
    }

    @Override // app.core.CommandClientListener
    public final void updateClashMode(String mode) {
    }

    @Override // app.core.CommandClientListener
    public final void onLogMessages(ArrayList arrayList) {
        String level;
        // An empty batch returns before the JS module is looked up.
        if (arrayList.isEmpty()) {
            return;
        }
        DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter = this.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            String line = (String) it.next();
            // Blank lines are dropped. Other lines are matched on an upper-cased copy, so case
            // does not matter, while the emitted message keeps the original text.
            if (!StringHelpers.isBlank(line)) {
                Locale locale = Locale.ROOT;
                String upperCase = line.toUpperCase(locale);
                // The checks run in the order error, warn, debug/trace, so a line starting with
                // ERROR or FATAL is never given a lower level.
                if (StringMatcher.startsWith(upperCase, "ERROR", false) || StringHelpers.startsWith(upperCase, "ERROR ", false) || StringMatcher.startsWith(upperCase, "FATAL", false)) {
                    level = "error";
                } else if (StringMatcher.startsWith(upperCase, "WARN", false) || StringHelpers.startsWith(upperCase, "WARN ", false)) {
                    level = "warn";
                } else {
                    // DEBUG and TRACE lines map to "log" and any other line to "info": "Started
                    // service" gives info, while "warn: dns slow" had already matched warn above.
                    level = (!StringMatcher.startsWith(upperCase, "DEBUG", false) && !StringMatcher.startsWith(upperCase, "TRACE", false)) ? "info" : "log";
                }
                WritableMap map = Arguments.createMap();
                map.putString("level", level);
                map.putString("message", "[singbox] ".concat(line));
                eventEmitter.emit("console.log", map);
            }
        }
    }

    @Override // app.core.CommandClientListener
    public final void onStatus(StatusMessage statusMessage) {
        WritableNativeMap writableNativeMap = new WritableNativeMap();
        // libraryVersion comes from the libbox library itself, not from the status message.
        writableNativeMap.putString("libraryVersion", Libbox.version());
        writableNativeMap.putLong("memory", statusMessage.getMemory());
        writableNativeMap.putInt("goroutines", statusMessage.getGoroutines());
        writableNativeMap.putInt("connectionsIn", statusMessage.getConnectionsIn());
        writableNativeMap.putInt("connectionsOut", statusMessage.getConnectionsOut());
        writableNativeMap.putLong("uplink", statusMessage.getUplink());
        writableNativeMap.putLong("downlink", statusMessage.getDownlink());
        writableNativeMap.putLong("uplinkTotal", statusMessage.getUplinkTotal());
        writableNativeMap.putLong("downlinkTotal", statusMessage.getDownlinkTotal());
        // Split totals are added only after TrafficStats is initialized. Any Throwable from the
        // snapshot or the puts is swallowed, so the status event is still sent, with any keys put
        // before the failure left in the map. Listeners must therefore treat these keys as
        // optional.
        try {
            if (TrafficStats.initialized) {
                TrafficTotals snapshot = TrafficStats.snapshot();
                writableNativeMap.putLong("proxiedUplinkTotal", snapshot.proxiedUplink);
                writableNativeMap.putLong("proxiedDownlinkTotal", snapshot.proxiedDownlink);
                writableNativeMap.putLong("directUplinkTotal", snapshot.directUplink);
                writableNativeMap.putLong("directDownlinkTotal", snapshot.directDownlink);
                writableNativeMap.putLong("unknownUplinkTotal", snapshot.unknownUplink);
                writableNativeMap.putLong("unknownDownlinkTotal", snapshot.unknownDownlink);
                writableNativeMap.putLong("outboundTypeUnknownCount", snapshot.outboundTypeUnknownCount);
                writableNativeMap.putLong("proxiedConnWithUplinkTotal", snapshot.proxiedConnWithUplink);
                writableNativeMap.putLong("proxiedConnWithDownlinkTotal", snapshot.proxiedConnWithDownlink);
                writableNativeMap.putLong("firstSeenAsBaselineConnTotal", snapshot.firstSeenAsBaselineConnTotal);
                writableNativeMap.putLong("splitEpoch", snapshot.splitEpoch);
            }
        } catch (Throwable ignored) {
        }
        this.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("status", writableNativeMap);
    }
}
