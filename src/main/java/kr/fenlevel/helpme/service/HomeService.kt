/*
 * Runs one "safe return home" trip: onStartCommand takes a HomeData extra, sets the
 * "home.isHomeMe" preference, registers a preference listener and starts a location upload and a
 * 10-second timer, all on a main-looper Handler. The upload path is updateHomeLocation,
 * runnableHome, updateHome, FusedLocation, updateRequestHome, then geocoding, compression and a
 * multipart request whose successful HomeData reply is stored under "home". checkHomeTimer polls
 * that stored trip and, once its finished_at has passed, starts HelpService2 and stops this
 * service. The trip otherwise ends through requestCompleteHome, when updateCurrentLocation finds
 * the user within 20 metres of home, or when the listener sees "home.isHomeMe" change or
 * "help.isHelpMe" become true. The preference flags, not direct calls, carry most stop decisions
 * between this service and other components.
 */
package kr.fenlevel.helpme.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.location.Location
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import androidx.preference.PreferenceManager

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import java.io.Serializable
import java.util.Date

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.HomeData
import kr.fenlevel.helpme.api.home.HomeApi
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.model.AppUser
import kr.fenlevel.helpme.service.gps.FusedLocation
import kr.fenlevel.helpme.service.utils.GeocodeUtil
import kr.fenlevel.helpme.service.utils.ServiceUtils
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.FileUtils
import kr.fenlevel.helpme.utils.SharedUtils

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

private const val TAG = "HomeService"

class HomeService : Service() {

    /**
     * Bound clients get this binder and call getService() to reach the live instance, e.g. to call
     * updateCurrentLocation directly.
     */
    private val binder = HomeBinder()

    inner class HomeBinder : Binder() {
        fun getService() : HomeService {
            return this@HomeService
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return binder
    }


    /**
     * Default shared preferences, assigned on each start and cleared in onDestroy; null before the
     * first onStartCommand.
     */
    internal var prefs: SharedPreferences? = null
    private var prefsListener: SharedPreferences.OnSharedPreferenceChangeListener? = null
    private var appUser: AppUser? = null
    private var homeData: HomeData? = null
    /**
     * In-memory copy of the "home.isHomeMe" preference, re-read before decisions because other
     * components can change the stored value.
     */
    private var isHomeMe = false
    /**
     * Counts scheduled upload attempts; reset to 0 per start. Trace with no fix ever found: start
     * sets 1, then each null location adds one (2, 3, 4), and updateHome returns at 4, so three
     * location requests are made.
     */
    private var retryCount = 0
    /**
     * Every runnable runs on the main thread; each post is preceded by removeCallbacks so at most
     * one copy of each runnable is pending.
     */
    private val updateHandler = Handler(Looper.getMainLooper())

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // A null intent keeps the current homeData, so a restart without an intent resumes the
        // same trip.
        intent?.let { intent ->
            val home = intent.getSerializableExtra("home") as HomeData?
            if (home == null) {
                stopSelf()
                return START_STICKY
            } else if (homeData != null && home.uid != homeData!!.uid) {
                // prefs here is still the instance from the previous start, since homeData is
                // non-null only after one.
                isHomeMe = prefs?.getBoolean("home.isHomeMe", false) ?: false
                if (isHomeMe) {
                    requestCompleteHome { }
                }
                homeData = home
            } else {
                homeData = home
            }
        }

        if (homeData == null) {
            stopSelf()
            return START_STICKY
        }


        // Removes the previous listener so repeated starts do not stack listeners; the field also
        // keeps a strong reference, which is needed because SharedPreferences holds listeners
        // weakly.
        prefsListener?.let { prefs?.unregisterOnSharedPreferenceChangeListener(it) }
        prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        prefsListener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, key ->
            when (key ?: "") {
                "home.isHomeMe" -> {
                    // Any change of this key ends the service, including the false written by
                    // requestCompleteHome.
                    stopSelf()
                }
                "help.isHelpMe" -> {
                    if (prefs.getBoolean(key, false)) {
                        // The other trip flag turning true completes this trip on the server
                        // first, then stops.
                        requestCompleteHome { stopSelf() }
                    }
                }
            }
        }
        isHomeMe = prefs?.getBoolean("home.isHomeMe", false) ?: false

        appUser = AppUser(this)
        retryCount = 0

        // Always true here because of the guard above.
        if (homeData != null) {
            DialogUtils.toast(this, "[${homeData!!.name ?: "알수없음"}] 으로 안심귀가가 시작 되었습니다.")
            startHomeMe()
        }
        // Registered only after startHomeMe has written "home.isHomeMe"; registering earlier would
        // let that write reach the listener and stop the service at once.
        prefs?.registerOnSharedPreferenceChangeListener(prefsListener)
        // Local trip start time, later replaced by the server's started_at after a successful
        // upload.
        SharedUtils.put(prefs, "home.start", System.currentTimeMillis())
        startHomeTimer()

        // If the process is killed, the system redelivers the last intent so the same HomeData is
        // restored; the early returns above use START_STICKY after stopSelf.
        return START_REDELIVER_INTENT
    }


    override fun onDestroy() {
        // Unregistering before writing false below keeps that write from reaching the listener and
        // calling stopSelf again during destruction.
        updateHandler.removeCallbacks(runnableHome)
        updateHandler.removeCallbacks(runnableCheckTimer)
        updateHandler.removeCallbacksAndMessages(null)
        prefs?.unregisterOnSharedPreferenceChangeListener(prefsListener)
        LogApp.d(TAG, "HomeService stop")
        isHomeMe = false
        SharedUtils.put(prefs, "home.isHomeMe", isHomeMe)
        appUser = null
        prefs = null
        prefsListener = null
        homeData = null
        super.onDestroy()
    }


    private fun startHomeTimer() {
        checkHomeTimer()
    }

    /**
     * Reposts itself before checking, so the check repeats every 10 s until onDestroy removes it.
     * Example: stored finished_at 10:30:00 and a check at 10:30:05 gives isHelpMe true, starting
     * HelpService2 and stopping; isNotYet is only logged.
     */
    private fun checkHomeTimer() {
        updateHandler.removeCallbacks(runnableCheckTimer)
        updateHandler.postDelayed(runnableCheckTimer, 10000)

        // Reads the HomeData saved by a successful upload; with nothing stored nothing happens and
        // polling continues.
        val help = SharedUtils.getObject(prefs, "home", TypeToken.get(HomeData::class.java).type) as HomeData?
        var isHelpMe = false
        var isNotYet = false
        if (help != null) {
            help.finished_at?.let { finished_at ->
                if (finished_at.time <= System.currentTimeMillis()) {
                    isHelpMe = true
                } else {
                    isNotYet = true
                }
            }
        }
        LogApp.d(TAG, "isNotYet : $isNotYet , isHelpMe : $isHelpMe")
        if (isHelpMe) {
            startHelpMeService()
            stopSelf()
        }
    }

    private fun startHomeMe() {
        // Written before the listener is registered in onStartCommand; see the note there.
        isHomeMe = true
        SharedUtils.put(prefs, "home.isHomeMe", isHomeMe)
        updateHomeLocation()
        LogApp.d(TAG, "HomeService start")
    }

    /**
     * Without a login only a log line is written and no upload is scheduled; with a null appUser
     * neither branch runs.
     */
    private fun updateHomeLocation() {
        if (appUser?.isLogin == false) {
            LogApp.d(TAG, "로그인 상태가 아니므로 갱신 건너뜀")
        }
        if (appUser?.isLogin == true && isHomeMe) {
            updateHandler.removeCallbacks(runnableHome)
            updateHandler.postDelayed(runnableHome, 1000)
            // Counts this first attempt, so a start reaches updateHome with retryCount 1.
            retryCount++
        }
    }

    /**
     * Nothing reposts this after a location is found, so each start uploads at most once on
     * success.
     */
    val runnableHome = Runnable {
        if (homeData != null) {
            updateHome(homeData!!)
        }
    }

    val runnableCheckTimer = Runnable {
        checkHomeTimer()
    }


    /**
     * Cancels any pending copy before asking FusedLocation; the fix, possibly null, is passed on
     * to updateRequestHome.
     */
    fun updateHome(home: HomeData) {
        updateHandler.removeCallbacks(runnableHome)
        if (retryCount > 3) {
            return
        }

        FusedLocation(this).requestLocation { location ->
            LogApp.d(TAG, "안심귀가 요청 : 현재위치찾기 성공")
            LogApp.d(TAG, "안심귀가 요청 : 서버 요청")
            updateRequestHome(home, location)
        }
        LogApp.d(TAG, "안심귀가 요청 : 현재위치 요청")
    }

    fun updateRequestHome(home: HomeData, location: Location?) {
        // A missing fix schedules another try in 10 s and counts it toward the limit checked in
        // updateHome.
        if (location == null) {
            updateHandler.removeCallbacks(runnableHome)
            updateHandler.postDelayed(runnableHome, 10000)
            retryCount++
            LogApp.d(TAG, "findLocation is null !!!")
        } else {
            LogApp.d(TAG, "안심귀가 요청")
            // Current coordinates are saved first; the geocoding below uses the trip's home
            // coordinates, which must be non-null.
            SharedUtils.put(prefs, "home.gps.latitude", location.latitude)
            SharedUtils.put(prefs, "home.gps.longitude", location.longitude)

            GeocodeUtil.getAddress(this, home.latitude!!, home.longitude!!) { address ->
                SharedUtils.put(prefs, "home.gps.address", address?.address ?: "")

                // The text from GeocodeUtil is compressed and sent as the "data" part named
                // data.zip; trip dates are sent as epoch milliseconds.
                val data = GeocodeUtil.getDataText(this, "Home", "", location, address).toByteArray()
                val compress = FileUtils.compress(data)
                val responseBody = compress.toRequestBody("application/zip".toMediaTypeOrNull())
                val fileData = MultipartBody.Part.createFormData("data", "data.zip", responseBody)

                ServerApi.getInstance(this)
                    .create(HomeApi::class.java).homeDirect(
                        home.uid, home.type, home.latitude, home.longitude, home.address, home.time, home.started_at?.time, home.finished_at?.time, fileData
                    ).enqueue(object : Callback<ApiResult<HomeData>> {
                        // A network failure is only logged; no retry is scheduled.
                        override fun onFailure(call: Call<ApiResult<HomeData>>, t: Throwable) {
                            LogApp.d("ServiceApi", "onFailure : ${t.message}")
                            LogApp.d(TAG, "안심귀가 요청 실패")
                        }

                        override fun onResponse(call: Call<ApiResult<HomeData>>, response: Response<ApiResult<HomeData>>) {
                            val context: Context = this@HomeService
                            var result: ApiResult<HomeData>? = null
                            // A 401 logs the user out and broadcasts LOGIN_STATUS false only if
                            // still marked logged in; result stays null so nothing is stored.
                            if (response.code() == 401) {
                                if (PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                                        .getBoolean("user.isLogin", false)
                                ) {
                                    SharedUtils.logout(context, false)
                                    val intent = Intent("LOGIN_STATUS")
                                    intent.putExtra("isLogin", false)
                                    context.sendBroadcast(intent)
                                }
                            } else {
                                val preferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                                // Responses arriving within 2 seconds after a logout are ignored
                                val justLoggedOut = !preferences.getBoolean("user.isLogin", false) &&
                                        (System.currentTimeMillis() - preferences.getLong("user.logout.time", 0L)) / 1000f < 2f
                                // Example: logged out with the logout time 1500 ms ago gives 1.5 <
                                // 2, so the reply is dropped; at 2500 ms it is processed. With no
                                // stored logout time the difference is huge and the reply is
                                // processed.
                                if (!justLoggedOut) {
                                    if (response.isSuccessful) {
                                        LogApp.d("ServiceApi", "body : ${response.body()}")
                                        result = response.body()
                                    } else {
                                        // Error bodies are parsed into the same ApiResult shape
                                        // with the Date adapter; malformed JSON leaves result
                                        // null.
                                        val error = response.errorBody()?.string()
                                        LogApp.d("ServiceApi", "error : $error")
                                        val gson = GsonBuilder()
                                            .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                                        val type = TypeToken.getParameterized(ApiResult::class.java, HomeData::class.java).type
                                        try {
                                            result = gson.fromJson<ApiResult<HomeData>>(error, type)
                                        } catch (e: JsonSyntaxException) {
                                            e.printStackTrace()
                                        }
                                    }
                                }
                            }
                            // Only a success stores the server's HomeData under "home", which
                            // checkHomeTimer polls for finished_at.
                            result?.let {
                                if (it.success == true) {
                                    it.data?.let { data ->
                                        SharedUtils.put(prefs, "home", data as Serializable)
                                        data.started_at?.let { started_at ->
                                            SharedUtils.put(prefs, "home.start", started_at.time)
                                        }
                                    }
                                    LogApp.d(TAG, "안심귀가 요청 성공")
                                }
                            }
                        }

                    })
            }
        }
    }


    fun updateCurrentLocation() {
        // Missing stored coordinates default to 0f; prefs must be set, as lat!! and log!! fail
        // before the first start.
        val lat: Float? = prefs?.getFloat("user.gps.latitude", 0f)
        val log: Float? = prefs?.getFloat("user.gps.longitude", 0f)

        val A = Location("LocationA")
        A.latitude = lat!!.toDouble()
        A.longitude = log!!.toDouble()

        homeData?.let { homeData ->
            val B = Location("LocationB")
            B.latitude = homeData.latitude!!
            B.longitude = homeData.longitude!!

            // Location.distanceTo gives metres: 15 m counts as arrival and completes the trip if
            // still active, else just stops; 25 m only logs the remaining distance.
            val distance = A.distanceTo(B).toDouble()
            if(distance <= 20) {
                isHomeMe = prefs?.getBoolean("home.isHomeMe", false) ?: false
                if(isHomeMe) {
                    requestCompleteHome {
                        stopSelf()
                    }
                } else {
                    stopSelf()
                }
            } else {
                LogApp.d(TAG, "남은 거리 : $distance")
            }
        }
    }

    fun requestCompleteHome(callback: () -> Unit) {
        // Captured before the async call so the reply can tell whether homeData was replaced
        // meanwhile.
        val uid = homeData?.uid
        ServerApi.getInstance(this)
            .create(HomeApi::class.java).complete()
            .enqueue(object : Callback<ApiResult<Any>> {
                override fun onResponse(
                    call: Call<ApiResult<Any>>,
                    response: Response<ApiResult<Any>>
                ) {
                    val context: Context = this@HomeService
                    var result: ApiResult<Any>? = null
                    if (response.code() == 401) {
                        if (PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                                .getBoolean("user.isLogin", false)
                        ) {
                            SharedUtils.logout(context, false)
                            val intent = Intent("LOGIN_STATUS")
                            intent.putExtra("isLogin", false)
                            context.sendBroadcast(intent)
                        }
                    } else {
                        val preferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        // Responses arriving within 2 seconds after a logout are ignored
                        val justLoggedOut = !preferences.getBoolean("user.isLogin", false) &&
                                (System.currentTimeMillis() - preferences.getLong("user.logout.time", 0L)) / 1000f < 2f
                        if (!justLoggedOut) {
                            if (response.isSuccessful) {
                                LogApp.d("ServiceApi", "body : ${response.body()}")
                                result = response.body()
                            } else {
                                val error = response.errorBody()?.string()
                                LogApp.d("ServiceApi", "error : $error")
                                val gson = GsonBuilder()
                                    .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                                val type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                                try {
                                    result = gson.fromJson<ApiResult<Any>>(error, type)
                                } catch (e: JsonSyntaxException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                    result?.let {
                        if (it.success == true) {
                            // The caller's callback runs before the flag is cleared, so a stopSelf
                            // there comes first.
                            callback()
                            // While the same trip is current, changing this flag from true to
                            // false also fires the preference listener, which stops the service.
                            if (homeData?.uid == uid) {
                                SharedUtils.put(prefs, "home.isHomeMe", false)
                            }
                            DialogUtils.toast(this@HomeService, "안심귀가를 완료 하였습니다.")
                        } else if (ServerApi.hasError(it)) {
                            ServerApi.getErrorMessage(it)?.let { message ->
                                DialogUtils.toast(this@HomeService, message)
                            }
                        } else {
                            ServerApi.getMessage(it)?.let { message ->
                                DialogUtils.toast(this@HomeService, message)
                            }
                        }
                    }
                }

                // On network failure the callback never runs, so callers relying on it to stop the
                // service do not stop.
                override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                }
            })
    }

    private fun startHelpMeService() {
        // Guarded so an already running HelpService2 is not sent a second start intent.
        if (!ServiceUtils.isServiceRunning(this, HelpService2::class.java)) {
            val intent = Intent(this, HelpService2::class.java)
            intent.putExtra("helpType", "Home")
            startService(intent)
        }
    }
}
