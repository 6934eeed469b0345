// Small replacement for laravel-echo-android (net.mrbin99.laravelechoandroid, not served): the
// socket.io connection to a laravel-echo-server and its channels, handing on to
// io.socket:socket.io-client. Public channels keep their name, private ones are "private-<name>",
// presence ones "presence-<name>"; channels subscribe again whenever the socket (re)connects.
package net.mrbin99.laravelechoandroid.connector

import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import net.mrbin99.laravelechoandroid.EchoCallback
import net.mrbin99.laravelechoandroid.EchoOptions
import net.mrbin99.laravelechoandroid.channel.SocketIOChannel
import net.mrbin99.laravelechoandroid.channel.SocketIOPresenceChannel
import net.mrbin99.laravelechoandroid.channel.SocketIOPrivateChannel

open class SocketIOConnector(val options: EchoOptions) {
    var socket: Socket? = null
        private set

    private val channels = LinkedHashMap<String, SocketIOChannel>()
    private val socketListeners = mutableMapOf<String, MutableList<Emitter.Listener>>()

    fun isConnected(): Boolean = socket?.connected() == true

    private fun ensureSocket(): Socket = socket ?: IO.socket(options.host).also { created ->
        socket = created
        created.on(Socket.EVENT_CONNECT) {
            synchronized(channels) { channels.values.toList() }.forEach { it.subscribe() }
        }
        socketListeners.forEach { (event, bound) -> bound.forEach { created.on(event, it) } }
    }

    /** Opens the socket; [success] hears each (re)connection, [error] each failure to connect. */
    fun connect(success: EchoCallback, error: EchoCallback) {
        val current = ensureSocket()
        current.on(Socket.EVENT_CONNECT) { args -> success.call(*args) }
        current.on(Socket.EVENT_CONNECT_ERROR) { args -> error.call(*args) }
        current.connect()
    }

    /** Listens for a socket event that belongs to no channel, such as "disconnect". */
    fun on(eventName: String, callback: EchoCallback) {
        val listener = Emitter.Listener { args -> callback.call(*args) }
        socketListeners.getOrPut(eventName) { mutableListOf() }.add(listener)
        socket?.on(eventName, listener)
    }

    fun off(eventName: String) {
        socketListeners.remove(eventName)?.forEach { socket?.off(eventName, it) }
    }

    fun listen(channel: String, event: String, callback: EchoCallback): SocketIOChannel =
        channel(channel).listen(event, callback)

    fun channel(channel: String): SocketIOChannel =
        join(channel) { socket, name -> SocketIOChannel(socket, name, options) }

    fun privateChannel(channel: String): SocketIOPrivateChannel =
        join("private-$channel") { socket, name -> SocketIOPrivateChannel(socket, name, options) }

    fun presenceChannel(channel: String): SocketIOPresenceChannel =
        join("presence-$channel") { socket, name -> SocketIOPresenceChannel(socket, name, options) }

    private fun <C : SocketIOChannel> join(fullName: String, create: (Socket, String) -> C): C {
        val current = ensureSocket()
        @Suppress("UNCHECKED_CAST")
        return synchronized(channels) {
            channels[fullName] as C? ?: create(current, fullName).also {
                channels[fullName] = it
                // Otherwise the channel subscribes when the socket connects.
                if (current.connected()) it.subscribe()
            }
        }
    }

    /** Leaves the channel under [channel], be it public, private or presence (a full name such as
     * "presence-x" leaves that one). */
    fun leave(channel: String) {
        val names = listOf(channel, "private-$channel", "presence-$channel")
        val left = synchronized(channels) { names.mapNotNull { channels.remove(it) } }
        left.forEach { it.unsubscribe() }
    }

    fun disconnect() {
        val left = synchronized(channels) { channels.values.toList().also { channels.clear() } }
        left.forEach { it.unsubscribe() }
        socket?.disconnect()
        socket?.off()
        socket = null
    }
}
