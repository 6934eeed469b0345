// Small replacement for laravel-echo-android (net.mrbin99.laravelechoandroid, not served): the
// channels of the laravel-echo-server protocol over socket.io. A channel subscribes with
// "subscribe" {channel, auth: {headers}} and leaves with "unsubscribe" {channel}; the server sends
// each event as (event, channel, data), and a listener hears only its own channel's events.
package net.mrbin99.laravelechoandroid.channel

import io.socket.client.Ack
import io.socket.client.Socket
import io.socket.emitter.Emitter
import net.mrbin99.laravelechoandroid.EchoCallback
import net.mrbin99.laravelechoandroid.EchoException
import net.mrbin99.laravelechoandroid.EchoOptions
import org.json.JSONObject

open class SocketIOChannel internal constructor(
    protected val socket: Socket,
    val name: String,
    protected val options: EchoOptions,
) {
    private val listeners = mutableMapOf<String, MutableList<Emitter.Listener>>()

    internal fun subscribe() {
        val auth = JSONObject().put("headers", JSONObject(options.headers as Map<*, *>))
        socket.emit("subscribe", JSONObject().put("channel", name).put("auth", auth))
    }

    internal fun unsubscribe() {
        unbind()
        socket.emit("unsubscribe", JSONObject().put("channel", name))
    }

    /** Listens for [event]: a name starting with "." or "\" is taken as it is (without that
     * first character), any other is put under the options' event namespace. */
    fun listen(event: String, callback: EchoCallback): SocketIOChannel {
        on(formatEventName(event), callback)
        return this
    }

    /** Listens for what other clients of this channel whisper under [event]. */
    fun listenForWhisper(event: String, callback: EchoCallback): SocketIOChannel {
        on("client-$event", callback)
        return this
    }

    fun stopListening(event: String): SocketIOChannel {
        listeners.remove(formatEventName(event))?.forEach { socket.off(formatEventName(event), it) }
        return this
    }

    /** Drops every listener this channel bound. */
    fun unbind() {
        listeners.forEach { (event, bound) -> bound.forEach { socket.off(event, it) } }
        listeners.clear()
    }

    protected fun on(socketEvent: String, callback: EchoCallback) {
        val listener = Emitter.Listener { args ->
            if (args.isNotEmpty() && args[0] == name) callback.call(*args)
        }
        listeners.getOrPut(socketEvent) { mutableListOf() }.add(listener)
        socket.on(socketEvent, listener)
    }

    private fun formatEventName(event: String): String =
        if (event.startsWith(".") || event.startsWith("\\")) {
            event.substring(1)
        } else {
            val namespace = options.eventNamespace
            (if (namespace.isEmpty()) event else "$namespace.$event").replace('.', '\\')
        }
}

open class SocketIOPrivateChannel internal constructor(socket: Socket, name: String, options: EchoOptions) :
    SocketIOChannel(socket, name, options) {

    /** Sends [data] as [event] to the channel's other clients; [callback] hears the server's
     * acknowledgement, if it gives one. */
    @Throws(EchoException::class)
    fun whisper(event: String, data: JSONObject?, callback: EchoCallback): SocketIOPrivateChannel {
        if (!socket.connected()) throw EchoException("Cannot whisper on $name: the socket is not connected")
        val message = JSONObject()
            .put("channel", name)
            .put("event", "client-$event")
            .put("data", data ?: JSONObject())
        socket.emit("client event", message, Ack { args -> callback.call(*args) })
        return this
    }
}

class SocketIOPresenceChannel internal constructor(socket: Socket, name: String, options: EchoOptions) :
    SocketIOPrivateChannel(socket, name, options) {

    /** Hears the members already here on subscribing: (channel, members). */
    fun here(callback: EchoCallback): SocketIOPresenceChannel {
        on("presence:subscribed", callback)
        return this
    }

    /** Hears each member that joins: (channel, member). */
    fun joining(callback: EchoCallback): SocketIOPresenceChannel {
        on("presence:joining", callback)
        return this
    }

    /** Hears each member that leaves: (channel, member). */
    fun leaving(callback: EchoCallback): SocketIOPresenceChannel {
        on("presence:leaving", callback)
        return this
    }
}
