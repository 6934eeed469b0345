/*
 * Wraps a Laravel Echo socket client that holds at most one presence channel at a time, with `tag`
 * used only in log lines. `initClient` must run first, because `echoServer` is lateinit and every
 * other method reaches it. `connect` uses `isConnected` and `isWait` to skip repeated or
 * overlapping attempts. `createChannel` must come before `bindChannel`, `listenEvent` or
 * `sendData`: those act on `presenceChannels` through safe calls, so they do nothing while no
 * channel exists. `disconnect()` and a failed connect both leave the channel, close the client and
 * reset the shared flags.
 */
package kr.fenlevel.helpme.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.libs.laravel.LaravelEcho
import net.mrbin99.laravelechoandroid.EchoException
import net.mrbin99.laravelechoandroid.EchoOptions
import net.mrbin99.laravelechoandroid.channel.SocketIOPresenceChannel
import org.json.JSONArray
import org.json.JSONObject

class MainSocket(val context: Context, val tag: String) {
    /**
     * Calling any method other than initClient before initClient throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var echoServer: LaravelEcho
    var isConnected = false
        private set
    private var presenceChannels: SocketIOPresenceChannel? = null
    /**
     * True only while a connect attempt is pending; it stops a second attempt from starting in
     * parallel.
     */
    private var isWait = false

    private var prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

    fun initClient() {
        val options = EchoOptions()
        options.host = ApiConfig.CHAT_HOST(context)
        // The token is read only here, so a token stored later is sent only after initClient runs
        // again.
        options.headers["Authorization"] = "Bearer ${prefs.getString("auth.access_token", null)}"
        echoServer = LaravelEcho(context, options)
    }

    fun connect(callback: (() -> Unit)? = null) {

        // Already connected: the callback runs at once. Pending: this call returns and its
        // callback is never run.
        if (isConnected) {
            callback?.let { it() }
            return
        } else {
            if (isWait) return
            isWait = true
        }

        echoServer.connect({ _->
            LogApp.d("MainSocket", "$tag 연결 성공")
            // The flags are set before the callback runs, so the callback already sees a connected
            // state.
            isConnected = true
            isWait = false
            callback?.let { it() }
        },{ _ ->
            LogApp.d("MainSocket", "$tag 연결 실패")
            // On failure this does the same teardown as disconnect(), but it calls
            // echoServer.disconnect without checking the flags.
            isConnected = false
            isWait= false
            leaveChannel()
            LogApp.d("MainSocket", "disconnect")
            try {
                echoServer.disconnect()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            presenceChannels = null
            isConnected = false
        })

    }

    /**
     * Only registers a listener for the client's "disconnect" event; it does not close anything
     * itself.
     */
    fun disconnect(callback: (() -> Unit)? = null) {
        echoServer.on("disconnect") {
            callback?.let { it()}
        }
    }

    fun createChannel(prefix: String, uid: String) : SocketIOPresenceChannel? {
        // For example, prefix "App.Location.Parent" with uid "42" gives the channel
        // "App.Location.Parent.42".
        val name = "${prefix}.$uid"
        LogApp.d("MainSocket", "$tag presenceChannel : $name")
        // Any earlier channel is unbound and left before it is replaced, which keeps a single
        // channel joined.
        if (presenceChannels!= null) {
            presenceChannels!!.unbind()
            if (presenceChannels!!.name!= null) echoServer.leave(presenceChannels!!.name)
            presenceChannels= null
        }
        presenceChannels= echoServer.presenceChannel(name)
        return presenceChannels
    }

    fun createChannel(uid: String) : SocketIOPresenceChannel? {
        return createChannel("App.Location.Parent", uid)
    }

    /**
     * Each callback gets args[1]. Joining and leaving expect a JSONObject and here expects a
     * JSONArray of members; a failed cast throws inside the listener.
     */
    fun bindChannel(callbackJoin: ((JSONObject) -> Unit)? = null, callbackUsers: ((JSONArray) -> Unit)? = null, callbackLeave: ((JSONObject) -> Unit)? = null) {
        presenceChannels?.joining { args ->
            LogApp.d("MainSocket", "joining : ${args[0]} ${args[1]}")
            val data = args[1] as JSONObject
            callbackJoin?.let { it(data) }
        }?.here { args ->
            LogApp.d("MainSocket", "$tag here : ${args[0]} ${args[1]}")
            callbackUsers?.let { it(args[1] as JSONArray) }
        }
            ?.leaving { args ->
                LogApp.d("MainSocket", "$tag leaving : ${args[0]} ${args[1]}")
                callbackLeave?.let { it(args[1] as JSONObject) }
            }
    }

    fun listenEvent(uid: String, eventName: String, callback: (JSONObject)->Unit) {

        // Server events are listened to with a leading dot, and the callback gets the object under
        // "data". Whispers pass the whole object. Events with fewer than two args are ignored, and
        // cast errors are caught.
        presenceChannels?.listen(".$eventName", { args ->
            try {
                if (args.size > 1) {
                    LogApp.d("MainSocket", "$tag $uid listen : ${args[0]}, size : ${args[1].toString().length}")
                    val data = args[1] as JSONObject
                    val value = data["data"] as JSONObject
                    callback(value)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })

        presenceChannels?.listenForWhisper(eventName) { args ->
            try {
                if (args.size > 1) {
                    LogApp.d("MainSocket", "$tag $uid listen : ${args[0]}, size : ${args[1].toString().length}")
                    val data = args[1] as JSONObject
                    callback(data)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    @Synchronized
    fun leaveChannel() {
        try {
            // This does not clear presenceChannels; only disconnect() and the connect failure path
            // set it to null.
            if (presenceChannels!= null) presenceChannels!!.unbind()
            val name= presenceChannels?.name
            if (name!= null) {
                LogApp.d("MainSocket", "leaveChannel : ${name}")
                echoServer.leave(name)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Throws(EchoException::class)
    fun sendData(uid: String?, eventName: String, data: JSONObject?= null) {
        presenceChannels?.whisper(eventName, data) { args ->
            LogApp.d("MainSocket", "$tag whisper : ${args[0]} ${args[1]}")
        }

        LogApp.d("MainSocket", "sendData : $uid $eventName ${data.toString().length}")
    }

    fun disconnect() {
        // The channel is left before the client is closed, and all state is reset afterwards even
        // if closing throws.
        leaveChannel()
        LogApp.d("MainSocket", "disconnect")
        // The client is closed when a connect succeeded earlier or is still pending.
        if (isConnected || isWait) {
            try {
                echoServer.disconnect()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        presenceChannels = null
        isConnected = false
        isWait = false
    }

}
