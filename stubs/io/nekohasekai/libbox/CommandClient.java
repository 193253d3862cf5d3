// Stand-in for sing-box libbox's CommandClient (gomobile, not served): a subscription to the running command
// server. A status client is sent the server's status every statusInterval ms; a log client is sent the lines the
// core has logged so far, then each new one. connect fails while no command server runs.
package io.nekohasekai.libbox;

import java.util.Iterator;
import java.util.List;

public class CommandClient {
    private final CommandClientHandler handler;
    private final CommandClientOptions options;
    private CommandServer server;
    private Thread statusThread;

    CommandClient(CommandClientHandler handler, CommandClientOptions options) {
        this.handler = handler;
        this.options = options;
    }

    public synchronized void connect() throws Exception {
        disconnect();
        server = CommandServer.connect(this);
        if (options.getCommand() == Libbox.CommandLog) {
            writeLogs(server.logs());
        } else if (options.getCommand() == Libbox.CommandStatus) {
            CommandServer connected = server;
            statusThread = new Thread(() -> {
                try {
                    while (!connected.isClosed()) {
                        handler.writeStatus(connected.status());
                        Thread.sleep(options.getStatusInterval());
                    }
                } catch (InterruptedException ignored) {
                }
            }, "libbox-status-client");
            statusThread.setDaemon(true);
            statusThread.start();
        }
    }

    public synchronized void disconnect() {
        if (statusThread != null) {
            statusThread.interrupt();
            statusThread = null;
        }
        if (server != null) {
            server.disconnect(this);
            server = null;
        }
    }

    /** A line the server has just logged, for a log client. */
    void log(String line) {
        if (options.getCommand() == Libbox.CommandLog) {
            writeLogs(List.of(line));
        }
    }

    private void writeLogs(List<String> lines) {
        Iterator<String> iterator = lines.iterator();
        handler.writeLogs(new StringIterator() {
            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public String next() {
                return iterator.next();
            }
        });
    }
}
