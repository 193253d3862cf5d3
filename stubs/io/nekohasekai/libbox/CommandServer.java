// Stand-in for sing-box libbox's CommandServer (gomobile, not served). No proxy core runs: it reads the config
// JSON it is given, opens the tun inbound through the PlatformInterface (openTun) and keeps the descriptor,
// follows the default interface when route.auto_detect_interface is set, and ends all of it on closeService/close.
package io.nekohasekai.libbox;

import go.Seq;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandServer {
    public final int refnum;
    private final CommandServerHandler handler;
    private final PlatformInterface platform;
    private final InterfaceUpdateListener interfaceListener;
    private boolean started;
    private boolean closed;
    private boolean monitoring;
    private boolean needWIFIState;
    private int tunFd = -1;

    public CommandServer(CommandServerHandler handler, PlatformInterface platform) {
        this.handler = handler;
        this.platform = platform;
        this.interfaceListener = (name, index, expensive, constrained) ->
                handler.writeDebugMessage("default interface " + name + " index " + index);
        this.refnum = Seq.incRef(this);
    }

    public synchronized void start() throws Exception {
        if (closed) {
            throw new IllegalStateException("command server closed");
        }
        started = true;
    }

    /** Starts the service from the config, or replaces the running one. options is unused here. */
    public synchronized void startOrReloadService(String configContent, Object options) throws Exception {
        if (!started || closed) {
            throw new IllegalStateException("command server not started");
        }
        JSONObject config;
        try {
            config = new JSONObject(configContent);
        } catch (JSONException e) {
            throw new Exception("parse config: " + e.getMessage());
        }
        closeService();
        JSONObject route = config.optJSONObject("route");
        needWIFIState = false;
        JSONArray rules = route != null ? route.optJSONArray("rules") : null;
        for (int i = 0; rules != null && i < rules.length(); i++) {
            JSONObject rule = rules.optJSONObject(i);
            needWIFIState |= rule != null && (rule.has("wifi_ssid") || rule.has("wifi_bssid"));
        }
        if (route != null && route.optBoolean("auto_detect_interface", false)) {
            platform.startDefaultInterfaceMonitor(interfaceListener);
            monitoring = true;
        }
        JSONArray inbounds = config.optJSONArray("inbounds");
        for (int i = 0; inbounds != null && i < inbounds.length(); i++) {
            JSONObject inbound = inbounds.optJSONObject(i);
            if (inbound != null && "tun".equals(inbound.optString("type"))) {
                try {
                    tunFd = platform.openTun(new TunOptions(inbound));
                } catch (Exception e) {
                    closeService();
                    throw e;
                }
            }
        }
        handler.writeDebugMessage("service started, tun fd " + tunFd);
    }

    public synchronized boolean needWIFIState() {
        return needWIFIState;
    }

    /** Stops the running service: forgets the tun descriptor (its owner closes it) and the interface monitor. */
    public synchronized void closeService() throws Exception {
        tunFd = -1;
        if (monitoring) {
            monitoring = false;
            platform.closeDefaultInterfaceMonitor(interfaceListener);
        }
    }

    public synchronized void close() throws Exception {
        closeService();
        closed = true;
    }
}
