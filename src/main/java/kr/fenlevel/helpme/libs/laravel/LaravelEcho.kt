/*
 * A thin wrapper around one LaravelConnector that is built when the object is constructed. Every
 * member passes its call to that connector, so the connection status, socket id, event handlers
 * and channel subscriptions all live in that one shared object. Because of @JvmOverloads, Java
 * callers may leave out the options, which then default to a new EchoOptions.
 */
package kr.fenlevel.helpme.libs.laravel

import android.content.Context
import net.mrbin99.laravelechoandroid.EchoCallback
import net.mrbin99.laravelechoandroid.EchoOptions
import net.mrbin99.laravelechoandroid.channel.SocketIOChannel
import net.mrbin99.laravelechoandroid.channel.SocketIOPresenceChannel
import net.mrbin99.laravelechoandroid.channel.SocketIOPrivateChannel

class LaravelEcho @JvmOverloads constructor(context: Context, options: EchoOptions = EchoOptions()) {
    private val connector: LaravelConnector

    init {
        connector = LaravelConnector(context, options)
    }

    val isConnected: Boolean
        get() = connector.isConnected()

    fun socketId(): String? {
        // Returns null instead of throwing when the connector's socket is null.
        return connector.socket?.id()
    }

    fun connect(success: EchoCallback, error: EchoCallback) {
        connector.connect(success, error)
    }

    fun on(eventName: String, callback: EchoCallback) {
        connector.on(eventName, callback)
    }

    fun off(eventName: String) {
        connector.off(eventName)
    }

    fun listen(channel: String, event: String, callback: EchoCallback): SocketIOChannel {
        return connector.listen(channel, event, callback)
    }

    fun channel(channel: String): SocketIOChannel {
        // The cast is unchecked: it throws ClassCastException if the connector returns something
        // that is not a SocketIOChannel, and the private and presence getters below work the same
        // way.
        return connector.channel(channel) as SocketIOChannel
    }

    fun privateChannel(channel: String): SocketIOPrivateChannel {
        return connector.privateChannel(channel) as SocketIOPrivateChannel
    }

    fun presenceChannel(channel: String): SocketIOPresenceChannel {
        return connector.presenceChannel(channel) as SocketIOPresenceChannel
    }

    fun leave(channel: String) {
        connector.leave(channel)
    }

    fun disconnect() {
        connector.disconnect()
    }
}
