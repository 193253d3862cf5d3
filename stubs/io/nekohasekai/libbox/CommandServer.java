// Stand-in for sing-box libbox's CommandServer (gomobile, not served). No proxy core runs: it reads the config
// JSON it is given, opens the tun inbound through the PlatformInterface (openTun) and keeps the descriptor,
// follows the default interface when route.auto_detect_interface is set, and ends all of it on closeService/close.
// While started it is the one that command clients connect to: it keeps the lines the core logs and reports the
// process's status (no proxy runs, so no traffic), the connections handed to it (connections, made by whoever plays
// the traffic) and the outbound groups of its config, whose urltest it logs.
package io.nekohasekai.libbox;

import go.Seq;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
    private static CommandServer running;
    private final List<String> logs = new ArrayList<>();
    private final List<CommandClient> clients = new CopyOnWriteArrayList<>();
    private JSONArray outbounds = new JSONArray();
    /** The connections the core tracks, sent to connections clients. */
    public final List<Connection> connections = new CopyOnWriteArrayList<>();

    public CommandServer(CommandServerHandler handler, PlatformInterface platform) {
        this.handler = handler;
        this.platform = platform;
        this.interfaceListener = (name, index, expensive, constrained) ->
                log("default interface " + name + " index " + index);
        this.refnum = Seq.incRef(this);
    }

    public synchronized void start() throws Exception {
        if (closed) {
            throw new IllegalStateException("command server closed");
        }
        started = true;
        synchronized (CommandServer.class) {
            running = this;
        }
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
        outbounds = config.optJSONArray("outbounds") != null ? config.optJSONArray("outbounds") : new JSONArray();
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
        log("service started, tun fd " + tunFd);
    }

    /** Logs a line of the core at INFO level: kept for log clients and handed to the handler. */
    private void log(String message) {
        String line = "INFO " + message;
        synchronized (logs) {
            logs.add(line);
        }
        for (CommandClient client : clients) {
            client.log(line);
        }
        handler.writeDebugMessage(message);
    }

    /** A urltest of a urltest or selector outbound of the config: logged with its outbounds' tags. */
    synchronized void urlTest(String groupTag) throws Exception {
        for (int i = 0; i < outbounds.length(); i++) {
            JSONObject outbound = outbounds.optJSONObject(i);
            if (outbound != null && groupTag.equals(outbound.optString("tag"))) {
                String type = outbound.optString("type");
                if (!type.equals("urltest") && !type.equals("selector")) {
                    throw new Exception("outbound is not a group: " + groupTag);
                }
                log("urltest " + groupTag + ": " + outbound.optJSONArray("outbounds"));
                return;
            }
        }
        throw new Exception("outbound group not found: " + groupTag);
    }

    List<String> logs() {
        synchronized (logs) {
            return new ArrayList<>(logs);
        }
    }

    StatusMessage status() {
        Runtime runtime = Runtime.getRuntime();
        return new StatusMessage(runtime.totalMemory() - runtime.freeMemory(), Thread.activeCount(), 0, 0, 0, 0, 0, 0);
    }

    synchronized boolean isClosed() {
        return closed;
    }

    /** The running server, for a client to subscribe to. */
    static synchronized CommandServer connect(CommandClient client) throws Exception {
        if (running == null) {
            throw new Exception("dial command server: no command server is running");
        }
        running.clients.add(client);
        return running;
    }

    void disconnect(CommandClient client) {
        clients.remove(client);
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
        synchronized (CommandServer.class) {
            if (running == this) {
                running = null;
            }
        }
        for (CommandClient client : clients) {
            client.disconnect();
        }
    }
}
