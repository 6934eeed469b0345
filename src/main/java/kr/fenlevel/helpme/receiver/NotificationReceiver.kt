/*
 * Handles the inline reply action from a chat message notification. onReceive reads the
 * notification id, chat group and uid from the intent extras, gets the typed text from
 * getReplyMessage and passes it to sendMessage, which posts it through ChatApi. Both callbacks
 * cancel the notification through updateNotification. On a response, sendMessage clears the stored
 * notification lists and logs the user out on 401. It ignores replies that arrive within two
 * seconds of a logout. Otherwise it parses the body or error body into an ApiResult and shows any
 * failure message as a toast.
 */
package kr.fenlevel.helpme.receiver

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast

import androidx.core.app.RemoteInput
import androidx.preference.PreferenceManager

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import java.util.Date

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.ChatMessageData
import kr.fenlevel.helpme.api.chat.ChatApi
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.SharedUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 메세지 알림 Notification 발송 하는 여기서 보냄
 **/
class NotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val sp = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

        val action = intent.action
        // A missing id defaults to 0, which is later cancelled as is.
        val notificationId = intent.getIntExtra(KEY_NOTIFICATION_ID, 0)
        LogApp.d("NotificationReceiver", "action : $action")
        LogApp.d("NotificationReceiver", "notificationId : $notificationId")

        // Only the reply action is handled; any other action is logged and ignored.
        when(action) {
            ACTION_REPLAY_ACTION -> {
                val group = intent.getStringExtra(KEY_CHAT_GROUP)
                val chatUid = intent.getStringExtra(KEY_CHAT_UID)
                LogApp.d("NotificationReceiver", "chatUid : $chatUid")
                val message = getReplyMessage(intent)
                LogApp.d("NotificationReceiver", "message : $message")

                // A null reply means there were no RemoteInput results or no text under
                // KEY_TEXT_REPLY, and nothing is sent. A missing group or uid is sent as an empty
                // string.
                if(message != null) {
                    sendMessage(context, notificationId, group ?: "", chatUid ?: "", message)
                }
            }
        }
    }

    fun getReplyMessage(intent: Intent): String? {
        // getResultsFromIntent yields null when the intent carries no remote input, and the safe
        // call turns that into a null result.
        val remoteInput = RemoteInput.getResultsFromIntent(intent)
        //message input replyed value could be continuously updated.
        val message = remoteInput?.getCharSequence(KEY_TEXT_REPLY)

        return if (message != null) {
            message.toString()
        } else {
            null
        }
    }

    fun updateNotification(context: Context, notificationId: Int) {
        //현재 알림은 지운다.
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Called from both callbacks, so the notification is removed whether the send succeeds or
        // fails.
        notificationManager.cancel(notificationId)
    }

    fun sendMessage(context: Context, notificationId: Int, group:String, uid:String, message:String) {
        val sp = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val api = ServerApi.getInstance(context).create(ChatApi::class.java)
        api.send("", group, uid, message).enqueue(object : Callback<ApiResult<ChatMessageData>?> {
            override fun onResponse(call: Call<ApiResult<ChatMessageData>?>, response: Response<ApiResult<ChatMessageData>?>) {
                // These clears and the cancel run for every HTTP response, before the status code
                // is looked at.
                SharedUtils.remove(sp,"notifications")
                SharedUtils.remove(sp,"notification.messages")
                updateNotification(context, notificationId)

                var result: ApiResult<ChatMessageData>? = null
                // On 401 the logout and the LOGIN_STATUS broadcast with isLogin false happen only
                // while the user is still marked logged in. Result stays null, so no toast is
                // shown.
                if (response.code() == 401) {
                    if (PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                            .getBoolean("user.isLogin", false)) {
                        SharedUtils.logout(context, false)
                        val loginIntent = Intent("LOGIN_STATUS")
                        loginIntent.putExtra("isLogin", false)
                        context.sendBroadcast(loginIntent)
                    }
                } else {
                    val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    // 로그아웃 직후 2초 이내의 응답은 무시한다.
                    val recentlyLoggedOut = !prefs.getBoolean("user.isLogin", false) &&
                            (System.currentTimeMillis() - prefs.getLong("user.logout.time", 0L)) / 1000.0f < 2.0f
                    if (!recentlyLoggedOut) {
                        if (response.isSuccessful) {
                            LogApp.d("ServiceApi", "body : ${response.body()}")
                            result = response.body()
                        } else {
                            val error = response.errorBody()?.string()
                            LogApp.d("ServiceApi", "error : $error")
                            val gson = GsonBuilder()
                                .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                            // Error bodies are parsed with the same ApiResult<ChatMessageData>
                            // type plus a Date adapter. Malformed JSON is caught and leaves result
                            // null.
                            val type = TypeToken.getParameterized(ApiResult::class.java, ChatMessageData::class.java).type
                            try {
                                result = gson.fromJson(error, type)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                if(result != null) {
                    // success is compared with true, so a null success takes the error branch just
                    // as false does.
                    if(result.success == true) {
                        LogApp.d("ServiceApi", "메시지 전송 성공 : $message")
                    }else{
                        // hasError decides whether the toast shows the error message or the
                        // general message.
                        val errorMessage = if(ServerApi.hasError(result)) {
                            ServerApi.getErrorMessage(result)
                        }else {
                            ServerApi.getMessage(result)
                        }
                        Toast.makeText(context.applicationContext, errorMessage.toString(), Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onFailure(call: Call<ApiResult<ChatMessageData>?>, t: Throwable) {
                // Transport failures cancel the notification and log only. The user sees no toast,
                // and the stored notification lists are kept.
                updateNotification(context, notificationId)
                LogApp.d("ServiceApi","onFailure : ${t.message}")

               //TODO 전송 실패시 실패처리 여부 확인 ?
            }
        })
    }

    /**
     * Intent action and extra key strings. The notification that fires this receiver must use the
     * same values for onReceive and getReplyMessage to find them.
     */
    companion object {
        const val ACTION_REPLAY_ACTION = "ACTION_REPLAY_ACTION"
        const val KEY_NOTIFICATION_ID = "KEY_NOTIFICATION_ID"
        const val KEY_MESSAGE_ID = "KEY_MESSAGE_ID"
        const val KEY_TEXT_REPLY = "KEY_TEXT_REPLY"
        const val KEY_CHAT_UID = "KEY_CHAT_UID"
        const val KEY_CHAT_GROUP = "KEY_CHAT_GROUP"
        const val ACTION_HOME_PARENT_OK = "ACTION_HOME_PARENT_OK"
        const val ACTION_HOME_PARENT_CANCEL = "ACTION_HOME_PARENT_CANCEL"
    }
}
