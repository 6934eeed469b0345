/*
 * Shows a full-screen, incoming-call style screen over the lock screen for the user passed in the
 * "user" intent extra. The viewer can answer, dial back or end it. Answering sends the attached
 * accept to the server with status "Agree", and the response handler caches the returned volunteer
 * or parent in shared preferences under per-child keys. Exits go through slideUp, which stops
 * listening and writes "fake.call.finish", and onDestroy writes it again. Any write to that key by
 * other code, including another instance of this screen, closes this one.
 */
package kr.fenlevel.helpme

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.os.PowerManager.WakeLock
import android.telephony.PhoneNumberUtils
import android.view.WindowManager
import androidx.preference.PreferenceManager
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.AcceptData
import kr.fenlevel.helpme.api._model.AcceptsResultData
import kr.fenlevel.helpme.api._model.FakeCallUserData
import kr.fenlevel.helpme.api._model.HelpData
import kr.fenlevel.helpme.api._model.HelpVolunteerData
import kr.fenlevel.helpme.api._model.HomeParentData
import kr.fenlevel.helpme.api.accept.AcceptApi
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.databinding.ActivityFakeRingerBinding
import kr.fenlevel.helpme.items.ContactPhoto
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.ContactUtils
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.ImageUtils
import kr.fenlevel.helpme.utils.NotificationUtils
import kr.fenlevel.helpme.utils.SharedUtils
import retrofit2.Callback
import retrofit2.Response
import java.lang.reflect.Type
import java.util.Date
import java.util.Locale

class FakeRingerActivity : BaseActivity() {

    lateinit var binding: ActivityFakeRingerBinding
    /**
     * Payload from the "user" extra; cleared to null in onDestroy.
     */
    private var fakeCall: FakeCallUserData? = null
    private var name: String? = null
    private var number: String? = null
    /**
     * Proximity screen-off lock, set non-reference-counted in onCreate and released in onDestroy.
     */
    private var wakeLock: WakeLock? = null
    /**
     * Kept in a field so the same instance can be unregistered later; SharedPreferences keeps only
     * weak references to its listeners.
     */
    private var prefsListener: OnSharedPreferenceChangeListener?= null

    /**
     * Main-thread handler whose pending callbacks are all removed in onDestroy.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * Closes the screen the same way the buttons do, through slideUp.
     */
    private val hangUP = Runnable {
        slideUp()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setNoUseLockScreen(true)
        changeWhiteStatusBar()
        super.onCreate(savedInstanceState)
        // These flags let the window appear over the lock screen, switch the display on and keep
        // it on while visible.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_FULLSCREEN or
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
        )

        val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // requestDismissKeyguard exists only from API 26; older devices rely on the window flags
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            keyguardManager.requestDismissKeyguard(this, null)
        }

        binding = ActivityFakeRingerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Registered before the extra is checked; slideUp unregisters it before writing the finish
        // key, so this screen never reacts to its own write.
        initPrefs()

        // Cast to a nullable type, so a missing extra yields null instead of throwing.
        fakeCall = intent.getSerializableExtra("user") as FakeCallUserData?
        if (fakeCall == null) slideUp()
        if (fakeCall?.user == null) slideUp()

        name = fakeCall?.user?.name
        number = fakeCall?.user?.phone
        // Formats with the Korean country code "KR"; a null number leaves the text null.
        binding.fakecallFull.phoneNumber.text = number?.let {
            PhoneNumberUtils.formatNumber(
                it,
                Locale.KOREA.country
            )
        }
        binding.fakecallFull.callerName.text = name

        setContactImage()

        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // The lock is only created here; its reference counting is set below.
        wakeLock = powerManager.newWakeLock(
            PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
            "Tag"
        )
        // API 27 and later use the activity methods for showing over the lock screen; older
        // versions get the same effect from window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true); setTurnScreenOn(true)
            val keyguardManager2 = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            keyguardManager2.requestDismissKeyguard(this, null)
        } else {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            )
        }

        // Non-reference-counted, so the single release in onDestroy is enough however the lock was
        // held.
        wakeLock?.setReferenceCounted(false)

        // Used by each button to cancel notification 500001 before the screen closes.
        val n = NotificationUtils(this)

        binding.fakecallFull.callActionAnswer.setOnClickListener {
            // The request is asynchronous and slideUp runs right after it, so the response is
            // normally handled after this screen has started finishing; nothing is sent when there
            // is no accept.
            fakeCall?.accept?.let { accept -> requestAccepts(accept, "Agree") }
            n.cancel(500001)
            slideUp()
        }

        binding.fakecallFull.callActionButton.setOnClickListener {
            // ACTION_DIAL only opens the dialer with the number filled in; it does not place the
            // call.
            val uri = Uri.parse("tel:" + fakeCall?.user?.phone)
            val intent = Intent(Intent.ACTION_DIAL, uri)
            startActivity(intent)
            n.cancel(500001)
            slideUp()
        }

        binding.fakecallFull.endCall.setOnClickListener {
            // Marks the accept as handled with the same key requestAccepts writes on success; with
            // uid 42 the key is "accepts.open.42.time".
            SharedUtils.put(
                prefs,
                "accepts.open." + fakeCall?.accept?.uid + ".time",
                System.currentTimeMillis()
            )
            // Written only when an accept uid exists; the call screen is dismissed either way.
            fakeCall?.accept?.uid?.let { SharedUtils.put(prefs, "accept.dismiss", it) }
            // With uid 42 this stores true under "fake.call.42.isCancel".
            SharedUtils.put(prefs, "fake.call." + fakeCall?.accept?.uid + ".isCancel", true)
            n.cancel(500001)
            slideUp()
        }
    }

    /**
     * The listener reacts only to the "fake.call.finish" key. A null key, which Android passes
     * when the preferences are cleared on newer versions, becomes "" and is ignored.
     */
    private fun initPrefs() {
        prefsListener = OnSharedPreferenceChangeListener { _, s ->
            when (s?:"") {
                "fake.call.finish" -> {

                    slideUp()
                }
            }
        }
        prefs?.registerOnSharedPreferenceChangeListener(prefsListener)
    }

    /**
     * Unregistering first keeps the timestamp write below from triggering this screen's own
     * listener. The write closes any other listener of the key, and finishAndRemoveTask also drops
     * the task from recents.
     */
    fun slideUp(){
        prefs?.unregisterOnSharedPreferenceChangeListener(prefsListener)
        SharedUtils.put(prefs, "fake.call.finish", System.currentTimeMillis())
        finishAndRemoveTask()
    }

    /**
     * Prefers the first server photo, then a device contact matching the phone number; if neither
     * exists, the photo view is left as laid out.
     */
    private fun setContactImage() {
        val image = fakeCall?.user?.photos?.firstOrNull()
        if (image != null) {
            // The IMAGE_URL template is filled with the size "400x400" followed by the photo uid.
            val path = String.format(ApiConfig.IMAGE_URL(this), "400x400", image?.uid ?: "")
            ImageUtils.imageContactPhoto(this, path, binding.fakecallFull.contactPhoto)

        } else {
            // Used only when the user has no server photos.
            val contact = ContactUtils.getContactByNumber(this, fakeCall?.user?.phone)
            if (contact != null) {
                val contactPhoto = ContactPhoto(contact.personKey, contact.photoKey)
                ImageUtils.imageContactPhoto(this, contactPhoto, binding.fakecallFull.contactPhoto)
            }
        }
    }

    /**
     * Repeats the unregister and finish write, so the key is also written when the screen is
     * destroyed by the system rather than by slideUp. Pending handler callbacks are dropped so
     * none run after destruction.
     */
    override fun onDestroy() {
        prefs?.unregisterOnSharedPreferenceChangeListener(prefsListener)
        SharedUtils.put(prefs, "fake.call.finish", System.currentTimeMillis())

        handler.removeCallbacksAndMessages(null)
        wakeLock?.release()
        fakeCall = null
        wakeLock = null
        super.onDestroy()
    }

    /**
     * Full screen is reapplied each time the window regains focus, for example after returning
     * from the dialer.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            setFullScreen()
        }
    }

    /**
     * Posts the accept uid and new status. data.uid must be non-null, since the !! throws before
     * any request is made.
     */
    fun requestAccepts(data: AcceptData, status: String) {
        val api = ServerApi.getInstance(this).create(AcceptApi::class.java)
        api.accept(data.uid!!, status).enqueue(object : Callback<ApiResult<AcceptsResultData>> {
            // Network or conversion failures only log and show a toast; no preference is written.
            override fun onFailure(call: retrofit2.Call<ApiResult<AcceptsResultData>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : " + t.message)
                DialogUtils.toast(this@FakeRingerActivity, getString(R.string.is_not_connected_notwork))
            }

            override fun onResponse(
                call: retrofit2.Call<ApiResult<AcceptsResultData>>,
                response: Response<ApiResult<AcceptsResultData>>
            ) {
                val dis = this@FakeRingerActivity
                val context = this@FakeRingerActivity
                // The labeled run block lets early exits return null, and a null result means the
                // response is ignored.
                val res = run result@{
                    var baseResult: ApiResult<AcceptsResultData>? = null
                    // A 401 logs the user out, but only if currently logged in, and broadcasts
                    // "LOGIN_STATUS" with isLogin false; the result stays null, so nothing else is
                    // done.
                    if (response.code() == 401) {
                        if (context != null) {
                            val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                            val isLogin = prefs.getBoolean("user.isLogin", false)
                            if (isLogin) {
                                SharedUtils.logout(context, false)
                                val intent = Intent("LOGIN_STATUS")
                                intent.putExtra("isLogin", false)
                                context.sendBroadcast(intent)
                            }
                        }
                    } else {
                        if (context != null) {
                            val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                            val isLogin = prefs.getBoolean("user.isLogin", false)
                            // Example: logged out at 10,000 ms and a response at 11,500 ms gives
                            // 1.5 s, below 2, so the response is discarded; at 12,500 ms it gives
                            // 2.5 s and is processed.
                            val userLogoutTime = prefs.getLong("user.logout.time", 0)
                            if (!isLogin) {
                                val second =
                                    (System.currentTimeMillis() - userLogoutTime) / 1000.0f
                                // ignore responses arriving right after a logout
                                if (second < 2) {
                                    return@result null
                                }
                            }
                        }

                        // Successful bodies are used as parsed by Retrofit. Error bodies are
                        // parsed by hand into the same ApiResult type, with the date adapter
                        // registered.
                        baseResult = if (response.isSuccessful) {
                            val s = response.body().toString()
                            LogApp.d("ServiceApi", "body : $s")
                            response.body()
                        } else {
                            val s = response.errorBody()?.string()
                            LogApp.d("ServiceApi", "error : $s")
                            val gsonBuilder =
                                GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                                    .create()
                            // A parameterized TypeToken keeps the generic argument, so Gson builds
                            // AcceptsResultData inside ApiResult.
                            val typeToken: Type =
                                TypeToken.getParameterized(ApiResult::class.java, AcceptsResultData::class.java).type

                            // Malformed JSON yields null and the response is ignored; a missing
                            // error body gives a null string, which Gson turns into null.
                            try {
                                gsonBuilder.fromJson(s, typeToken)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                                null
                            }
                        }
                    }
                    baseResult
                }

                if (res != null) {
                    // On success the server must supply a message, because the !! throws
                    // otherwise.
                    if (res.success == true) {
                        val message = res.message!!
                        DialogUtils.toast(dis, message)
                        // Updates the caller's AcceptData object in place.
                        data.status = status

                        //해당 질문에대한 처리완료 저장
                        SharedUtils.put(
                            dis.prefs,
                            "accepts.open." + data.uid + ".time",
                            System.currentTimeMillis()
                        )
                        // Same dismissal key that the end-call button writes, so both paths mark
                        // the accept as handled.
                        SharedUtils.put(dis.prefs, "accept.dismiss", data.uid)

                        val resultData = res.data
                        if (resultData != null) {
                            // Merges the returned volunteer into the child's cached volunteer
                            // list, matched by phone. Example: cached phones A and B with incoming
                            // B leave the list unchanged, while incoming C makes it A, B, C. Both
                            // child and volunteer must be non-null.
                            if (resultData.code == "help.volunteer") {
                                val dataRaw = resultData.child!!
                                val childUid = dataRaw.uid

                                val listType = TypeToken.getParameterized(
                                    MutableList::class.java,
                                    HelpVolunteerData::class.java
                                ).type
                                val typeHelp: Type = TypeToken.get(HelpData::class.java).type

                                var volunteers = SharedUtils.getList<HelpVolunteerData>(
                                    dis.prefs,
                                    "childs.${childUid}.help.volunteers", listType
                                )

                                var isAdd = false
                                volunteers.forEach {
                                    val volunteerUser = it.volunteer_user

                                    // Cached entries without a volunteer user are skipped and
                                    // never count as a match.
                                    if (volunteerUser != null) {
                                        LogApp.d(
                                            "AcceptDialog",
                                            "volunteers : " + volunteerUser.uid + " : " + volunteerUser.phone
                                        )
                                        if (volunteerUser.phone == resultData.volunteer?.volunteer_user?.phone) {
                                            isAdd = true
                                        }
                                    }
                                }

                                if (!isAdd) volunteers.add(resultData.volunteer!!)

                                // The cached HelpData gets the merged list and is saved back only
                                // if it exists; the list and its timestamp are saved either way.
                                val help = SharedUtils.getObject(
                                    dis.prefs,
                                    "childs.${childUid}.help", typeHelp
                                ) as HelpData?
                                help?.volunteers?.clear()
                                help?.volunteers?.addAll(volunteers)
                                if (help != null) SharedUtils.put(
                                    dis.prefs,
                                    "childs.${childUid}.help", help
                                )

                                SharedUtils.put(
                                    dis.prefs, "childs.${childUid}.help.volunteers", volunteers,
                                )
                                SharedUtils.put(
                                    dis.prefs, "childs.${childUid}.help.volunteers.time",
                                    System.currentTimeMillis(),
                                )
                            }

                            // Same merge for parents, matched by parent phone. Comparison is
                            // null-safe, so two null phones count as a match and the incoming
                            // parent is then not added.
                            if (resultData.code == "home.parent") {
                                val dataRaw = resultData.child!!
                                val childUid = dataRaw.uid

                                val listType = TypeToken.getParameterized(
                                    MutableList::class.java,
                                    HomeParentData::class.java
                                ).type

                                var parents = SharedUtils.getList<HomeParentData>(
                                    dis.prefs,
                                    "childs.${childUid}.home.parents", listType
                                )

                                var isAdd = false
                                parents.forEach {
                                    if (it.parent_user?.phone == resultData.parent?.parent_user?.phone) isAdd =
                                        true
                                }

                                if (!isAdd) parents.add(resultData.parent!!)

                                SharedUtils.put(
                                    dis.prefs,
                                    "childs.${childUid}.home.parents", parents
                                )
                                SharedUtils.put(
                                    dis.prefs, "childs.${childUid}.home.parents.time",
                                    System.currentTimeMillis()
                                )
                            }
                        }
                    } else {
                        // On failure, an error message is preferred when the result has one,
                        // otherwise the general message; if both are null, nothing is shown.
                        var errorMessage: String? = null
                        if (ServerApi.hasError(res)) {
                            errorMessage = ServerApi.getErrorMessage(res)
                            if (errorMessage != null) {
                                DialogUtils.toast(dis, errorMessage)
                            }
                        } else {
                            val message = ServerApi.getMessage(res)
                            if (message != null) {
                                DialogUtils.toast(dis, message)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * The back button does nothing, so the screen closes only through its buttons, a write to
     * "fake.call.finish" or hangUP.
     */
    override fun onBackPressed() {
    }

}
