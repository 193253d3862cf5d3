package app.core

import io.nekohasekai.libbox.CommandClient
import io.nekohasekai.libbox.CommandClientHandler
import io.nekohasekai.libbox.CommandClientOptions
import io.nekohasekai.libbox.ConnectionIterator
import io.nekohasekai.libbox.Libbox
import io.nekohasekai.libbox.StatusMessage
import io.nekohasekai.libbox.StringIterator

/**
 * A libbox command-client subscription of one [type]: once connected, what the running core sends for it goes to
 * [handler] (status and connections every second, log lines as they are written); a groups subscription holds the
 * channel the core's urltest is asked through.
 */
class CommandSubscription(private val type: EventType, private val handler: CommandClientListener) {
    @Volatile
    private var client: CommandClient? = null

    /** Subscribes to the running core; false when no command server runs. */
    fun connect(): Boolean {
        val options = CommandClientOptions()
        options.command = when (type) {
            EventType.Status -> Libbox.CommandStatus
            EventType.Log -> Libbox.CommandLog
            EventType.Connections -> Libbox.CommandConnections
            EventType.Groups -> Libbox.CommandGroup
            else -> throw IllegalArgumentException("no command channel for $type")
        }
        options.statusInterval = 1000L
        close()
        val client = Libbox.newCommandClient(clientHandler, options)
        return try {
            client.connect()
            this.client = client
            true
        } catch (e: Exception) {
            println("command client $type: ${e.message}")
            false
        }
    }

    /** Has the core test the outbounds of the group [groupTag]; false when not connected or it has no such group. */
    fun urlTest(groupTag: String): Boolean = try {
        client!!.urlTest(groupTag)
        true
    } catch (e: Exception) {
        println("urltest $groupTag: ${e.message}")
        false
    }

    fun close() {
        client?.disconnect()
        client = null
    }

    private val clientHandler = object : CommandClientHandler {
        override fun writeStatus(message: StatusMessage) = handler.onStatus(message)

        override fun writeLogs(messageList: StringIterator) {
            val messages = ArrayList<String>()
            while (messageList.hasNext()) {
                messages.add(messageList.next())
            }
            handler.onLogMessages(messages)
        }

        override fun writeConnections(connections: ConnectionIterator) {
            val list = ArrayList<Any>()
            while (connections.hasNext()) {
                list.add(connections.next())
            }
            handler.onConnectionsChanged(list)
        }
    }
}
