// Stand-in for sing-box libbox's CommandClient (gomobile, not served): a subscription to the running command
// server. A status client is sent the server's status every statusInterval ms; a log client is sent the lines the
// core has logged so far, then each new one; a connections client is sent the server's connections every
// statusInterval ms; a group client only holds the channel. connect fails while no command server runs.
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
        } else if (options.getCommand() == Libbox.CommandStatus || options.getCommand() == Libbox.CommandConnections) {
            CommandServer connected = server;
            boolean status = options.getCommand() == Libbox.CommandStatus;
            statusThread = new Thread(() -> {
                try {
                    while (!connected.isClosed()) {
                        if (status) {
                            handler.writeStatus(connected.status());
                        } else {
                            Iterator<Connection> connections = connected.connections.iterator();
                            handler.writeConnections(new ConnectionIterator() {
                                @Override
                                public boolean hasNext() {
                                    return connections.hasNext();
                                }

                                @Override
                                public Connection next() {
                                    return connections.next();
                                }
                            });
                        }
                        Thread.sleep(options.getStatusInterval());
                    }
                } catch (InterruptedException ignored) {
                }
            }, status ? "libbox-status-client" : "libbox-connections-client");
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

    /** Has the core test the delays of the outbounds of the group tagged groupTag. */
    public void urlTest(String groupTag) throws Exception {
        CommandServer connected = server;
        if (connected == null) {
            throw new Exception("command client not connected");
        }
        connected.urlTest(groupTag);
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
