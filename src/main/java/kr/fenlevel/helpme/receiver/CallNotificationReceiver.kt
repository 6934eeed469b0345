/*
 * Handles taps on the action buttons of a fake-call notification. Every broadcast first cancels
 * notification 500000, then reads a FakeCallUserData extra and picks a branch from the int
 * "action" extra: accept the request on the server, open the dialer on the caller's phone, or
 * record a dismissal. Each handled branch stamps "fake.call.finish" in the default shared
 * preferences. Accepting goes through requestAccepts, whose asynchronous Retrofit callback handles
 * logout on 401, shows a toast, and merges the returned volunteer or parent into per-child lists
 * cached in preferences.
 */
package kr.fenlevel.helpme.receiver

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.util.ArrayList
import java.util.Date
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.AcceptData
import kr.fenlevel.helpme.api._model.AcceptsResultData
import kr.fenlevel.helpme.api._model.FakeCallUserData
import kr.fenlevel.helpme.api._model.HelpData
import kr.fenlevel.helpme.api._model.HelpVolunteerData
import kr.fenlevel.helpme.api._model.HomeParentData
import kr.fenlevel.helpme.api.accept.AcceptApi
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CallNotificationReceiver : BroadcastReceiver() {
    /**
     * Reassigned from the application context on every onReceive; requestAccepts declares its own
     * local prefs, which shadows this field inside that method.
     */
    var prefs: SharedPreferences? = null

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        LogApp.d("ClickReceiver", action ?: "")

        prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A missing "action" extra yields 0, which matches no R.id constant, so only the cancel
        // below and the extra read take effect.
        val act = intent.getIntExtra("action", 0)
        // Cancelled before the extras are inspected, so the notification goes away even for
        // unknown actions.
        notificationManager.cancel(500000)

        // Precondition: the sender must put a FakeCallUserData under "fakeCall", because this is a
        // non-null cast.
        val fakeCall = intent.getSerializableExtra("fakeCall") as FakeCallUserData
        LogApp.d("ClickReceiver", "$intent")
        LogApp.d("ClickReceiver", "phone : ${fakeCall.user?.phone}, name : ${fakeCall.user?.name}")
        LogApp.d("ClickReceiver", "action : $act")
        // The action codes are R.id values, so the sender must use these same resource ids.
        when(act) {
            R.id.callActionAnswer -> {
                LogApp.d("ClickReceiver", "action : callActionAnswer")
                // With no accept attached, no request is sent, but the finish time is still
                // written.
                fakeCall.accept?.let { requestAccepts(context, it, "Agree") }
                // Written right away, before the server answers, so it marks the tap rather than a
                // confirmed accept.
                SharedUtils.put(prefs,"fake.call.finish", System.currentTimeMillis())
            }
            R.id.callActionButton -> {
                LogApp.d("ClickReceiver", "action : callActionButton")
                // From Android 12 (S) a PendingIntent must declare its mutability, so FLAG_IMMUTABLE
                // is added only there; a mutable one for this implicit intent throws.
                val pendingIntent = PendingIntent.getActivity(
                    context, 0,
                    Intent(Intent.ACTION_DIAL, Uri.parse("tel:${fakeCall.user?.phone}")),
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
                    else PendingIntent.FLAG_ONE_SHOT
                )
                // send() can throw PendingIntent.CanceledException; it is caught so the finish
                // time below is still recorded.
                try {
                    pendingIntent.send()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                SharedUtils.put(prefs,"fake.call.finish", System.currentTimeMillis())
            }
            R.id.endCall, -> {
                LogApp.d("ClickReceiver", "action : endCall")
                // accept.dismiss is written only when an accept uid exists; the call ends either way.
                SharedUtils.put(prefs, "accepts.open.${fakeCall.accept?.uid}.time", System.currentTimeMillis())
                fakeCall.accept?.uid?.let { SharedUtils.put(prefs, "accept.dismiss", it) }
                // Per-uid cancel flag, keyed with the same uid template as the open-time key
                // above.
                SharedUtils.put(prefs, "fake.call.${fakeCall.accept?.uid}.isCancel", true)
                SharedUtils.put(prefs,"fake.call.finish", System.currentTimeMillis())
            }
            else -> {
            }
        }
    }

    /**
     * Sends the status string for the accept uid and stores it in data.status only on a successful
     * result; checkNotNull(data.uid) throws before the call is enqueued if the uid is null.
     */
    private fun requestAccepts(context: Context, data: AcceptData, status: String) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        val retrofit = ServerApi.getInstance(context)
        val api = retrofit.create(AcceptApi::class.java)
        // enqueue returns at once and the callback runs later, so onReceive has already finished
        // when this result is handled.
        api.accept(checkNotNull(data.uid), status).enqueue(object :Callback<ApiResult<AcceptsResultData>?> {
            override fun onResponse(call: Call<ApiResult<AcceptsResultData>?>, response: Response<ApiResult<AcceptsResultData>?>) {
                var apiResult: ApiResult<AcceptsResultData>? = null
                // On 401 the logout and LOGIN_STATUS broadcast happen only while "user.isLogin" is
                // true, so repeated 401s do not broadcast again.
                if (response.code() == 401) {
                    if (context != null) {
                        val prefs =
                            PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        if (prefs.getBoolean("user.isLogin", false)) {
                            SharedUtils.logout(context, false)
                            val intent = Intent("LOGIN_STATUS")
                            intent.putExtra("isLogin", false)
                            context.sendBroadcast(intent)
                        }
                    }
                } else {
                    if (context != null) {
                        val prefs =
                            PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        // Responses arriving within 2 seconds after logout are ignored
                        if (!prefs.getBoolean("user.isLogin", false)) {
                            // Defaults to 0 when no logout was recorded, which makes the elapsed
                            // time huge and lets the response through.
                            val logoutTime = prefs.getLong("user.logout.time", 0)
                            // Example: logout at T, response at T+1500 ms gives 1.5 < 2, so the
                            // callback returns and discards the result; at T+3000 ms (3.0) it
                            // carries on.
                            if ((System.currentTimeMillis() - logoutTime) / 1000f < 2) {
                                return
                            }
                        }
                    }
                    if (response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : ${response.body()}")
                        apiResult = response.body()
                    } else {
                        // Error bodies are parsed into the same ApiResult shape, so server failure
                        // messages still reach the toast logic below.
                        val jsonParser = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : $jsonParser")
                        val gson: Gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                        val typeSuccess = TypeToken.getParameterized(ApiResult::class.java, AcceptsResultData::class.java).type
                        // Gson returns null for a null string, and malformed JSON is caught here,
                        // so in both cases apiResult stays null and nothing is shown.
                        try {
                            apiResult = gson.fromJson(jsonParser, typeSuccess)
                        } catch (ex: JsonSyntaxException) {
                            ex.printStackTrace()
                        }
                    }
                    if (apiResult != null) {
                        // A null success counts as failure and goes to the else branch.
                        if (apiResult.success == true) {
                            // A successful result must carry a message; checkNotNull throws
                            // otherwise, before any cache is updated.
                            DialogUtils.toast(context, checkNotNull(apiResult.message))
                            data.status = status
                            // Same open-time and dismiss keys as the endCall branch of onReceive,
                            // so both paths leave the same marks.
                            SharedUtils.put(prefs, "accepts.open.${data?.uid}.time", System.currentTimeMillis())
                            SharedUtils.put(prefs, "accept.dismiss", data?.uid!!)
                            var acceptsResultData = apiResult.data
                            if(acceptsResultData != null) {
                                // Merges the returned volunteer into the child's cached list at
                                // childs.<uid>.help.volunteers.
                                if (acceptsResultData.code == "help.volunteer") {
                                    val child = acceptsResultData.child
                                    val childUid = child!!.uid
                                    var isExistVolunteers = false
                                    val typeV = TypeToken.getParameterized(List::class.java, HelpVolunteerData::class.java).type
                                    var listVolunteer = SharedUtils.getList<HelpVolunteerData>(
                                        prefs, String.format("childs.%s.help.volunteers", childUid), typeV
                                    )
                                    // Duplicates are matched by phone string. Example: cached
                                    // phones [A, B] and returned B leaves the list unchanged;
                                    // returned C makes it [A, B, C].
                                    for (helpVolunteer in listVolunteer) {
                                        val volunteerUser = helpVolunteer.volunteer_user
                                        if (volunteerUser != null) {
                                            LogApp.d(
                                                "AcceptDialog",
                                                "volunteers : ${volunteerUser.uid} : ${volunteerUser.phone}"
                                            )
                                            if (volunteerUser.phone == acceptsResultData.volunteer?.volunteer_user?.phone) {
                                                isExistVolunteers = true
                                            }
                                        }
                                    }
                                    if (!isExistVolunteers) {
                                        // checkNotNull throws if the result lacks a volunteer.
                                        listVolunteer.add(checkNotNull(acceptsResultData!!.volunteer))
                                    }
                                    val typeHelp = TypeToken.get(HelpData::class.java).type

                                    // If no HelpData is cached for the child, the three blocks
                                    // below are skipped and only the list and time keys are
                                    // written.
                                    val objData = SharedUtils.getObject(
                                        prefs, String.format("childs.%s.help", childUid),
                                        typeHelp
                                    ) as HelpData?
                                    if(objData != null) {
                                        // Clearing and then adding all entries replaces the
                                        // object's volunteers with the merged list, keeping both
                                        // cached copies in step.
                                        objData.volunteers?.clear()
                                    }
                                    if(objData != null) {
                                        objData.volunteers?.addAll(listVolunteer)
                                    }
                                    if(objData != null) {
                                        SharedUtils.put(
                                            prefs,
                                            String.format("childs.%s.help", childUid),
                                            objData
                                        )
                                    }
                                    SharedUtils.put(
                                        prefs,
                                        String.format("childs.%s.help.volunteers", childUid),
                                        listVolunteer
                                    )
                                    // Records when the volunteer cache was last refreshed.
                                    SharedUtils.put(
                                        prefs,
                                        String.format("childs.%s.help.volunteers.time", childUid),
                                        System.currentTimeMillis()
                                    )
                                }
                                // Checked separately from help.volunteer, with the same merge
                                // pattern for parents at childs.<uid>.home.parents.
                                if (acceptsResultData.code == "home.parent") {
                                    val child = acceptsResultData.child
                                    val childUid = child!!.uid
                                    var isExistParents = false

                                    val typePs = TypeToken.getParameterized(
                                        List::class.java,
                                        HomeParentData::class.java
                                    ).type
                                    val listParent = SharedUtils.getList<HomeParentData>(
                                        prefs,
                                        String.format("childs.%s.home.parents", childUid),
                                        typePs
                                    )
                                    for (helpParent in listParent) {
                                        // Matched by phone with ==, so a cached parent and a
                                        // returned parent whose phones are both null also count as
                                        // existing.
                                        if (helpParent.parent_user?.phone == acceptsResultData.parent?.parent_user?.phone) {
                                            isExistParents = true
                                        }
                                    }
                                    if (!isExistParents) {
                                        // checkNotNull throws when the result lacks a parent, so a
                                        // home.parent result must carry one.
                                        checkNotNull(acceptsResultData.parent)
                                            ?.let { listParent.add(it) }
                                    }

                                    SharedUtils.put(
                                        prefs,
                                        String.format("childs.%s.home.parents", childUid),
                                        listParent
                                    )
                                    // Records when the parent cache was last refreshed.
                                    SharedUtils.put(
                                        prefs,
                                        String.format("childs.%s.home.parents.time", childUid),
                                        System.currentTimeMillis()
                                    )
                                }
                            }
                        } else {
                            // The error message takes precedence over the plain message; if the
                            // chosen one is null, no toast is shown.
                            if (ServerApi.hasError(apiResult)) {
                                val errorMessage = ServerApi.getErrorMessage(apiResult)
                                if (errorMessage != null) {
                                    DialogUtils.toast(context, errorMessage )
                                }
                            } else {
                                val message = ServerApi.getMessage(apiResult)
                                if (message != null) {
                                    DialogUtils.toast(context, message)
                                }
                            }
                        }
                    }
                }
            }

            // Network or conversion failures only show the not-connected toast; no preferences are
            // written here, although the caller has already stamped fake.call.finish.
            override fun onFailure(call: Call<ApiResult<AcceptsResultData>?>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : ${t.message}")
                DialogUtils.toast(context, context.getString(R.string.is_not_connected_notwork))
            }
        })
    }
}
