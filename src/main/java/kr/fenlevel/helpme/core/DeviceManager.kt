/*
 * Watches system events (night-mode configuration, battery and power, shutdown, location provider
 * changes, the default network, the mobile data setting and screen unlock) and reports device
 * status to the server while forwarding events to a single EventListener. startMonitoring
 * registers every source, each inside its own runCatching so one failed registration does not stop
 * the rest, and stores the listener only at the end. stopMonitoring undoes the registrations and
 * clears the listener. The receivers, observer and network callback all funnel into
 * updateDeviceInfo, which throttles on the shared fields lastRequestBatteryUpdate and
 * lastBatteryLevel before enqueuing a DeviceApi request.
 */
package kr.fenlevel.helpme.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.res.Configuration
import android.database.ContentObserver
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.Date
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.DeviceBatteryData
import kr.fenlevel.helpme.api.device.DeviceApi
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.receiver.GpsChangeReceiver
import kr.fenlevel.helpme.receiver.ShutdownReceiver
import kr.fenlevel.helpme.utils.BatteryUtil
import kr.fenlevel.helpme.utils.GpsUtil
import kr.fenlevel.helpme.utils.MobileUtil
import kr.fenlevel.helpme.utils.SharedUtils
import kr.fenlevel.helpme.utils.WifiUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DeviceManager(context: Context) {
    /**
     * Callbacks for the owner: onDeviceWakeUp comes from the start of charging and from screen
     * unlock, and onDeviceStateChanged from network availability or a mobile data change.
     */
    interface EventListener {
        fun onDeviceStateChanged()
        fun onUpdateUIMode(isDarkMode : Boolean)
        fun onDeviceWakeUp()
    }

    private var context: Context


    private val shutdownReceiver = ShutdownReceiver()
    private val gpsChangeReceiver = GpsChangeReceiver()

    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private var eventListener : EventListener? = null

    /**
     * Edge flag, so onDeviceWakeUp fires once per transition into charging rather than on every
     * battery broadcast.
     */
    private var isBeforeCharging = false
    /**
     * Whole-number level from the last report that passed the time gate, or null before the first
     * one.
     */
    private var lastBatteryLevel: Int? = null
    /**
     * Wall-clock milliseconds of the last call that passed the time gate; 0 lets the next call
     * through.
     */
    private var lastRequestBatteryUpdate : Long = 0L


    init {
        this.context = context
    }


    private val uiUpdateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Keeps only the night bits of uiMode; a null context or configuration compares
            // unequal and yields false.
            val isDarkMode = context?.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
            eventListener?.onUpdateUIMode(isDarkMode)
        }
    }

    private val mobileDataReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            updateDeviceInfo()
            eventListener?.onDeviceStateChanged()
        }
    }

    /**
     * Runs onChange on the main looper, so updateDeviceInfo runs on the main thread here.
     */
    private val mobileDataObserver: ContentObserver =
        object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean) {
                updateDeviceInfo()
                eventListener?.onDeviceStateChanged()
            }
        }

    private val callbackNetwork: ConnectivityManager.NetworkCallback =
        object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                updateDeviceInfo()
                eventListener?.onDeviceStateChanged()
            }

            // A lost network refreshes the report but does not notify the listener.
            override fun onLost(network: Network) {
                updateDeviceInfo()
            }
        }

    // 시스템의 배터리 상태변경 확인(5분 고정)
    private val batteryReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (context == null || intent == null) return
            when(intent.action){
                Intent.ACTION_BATTERY_CHANGED -> {
                    // 5*60*1000 = 300000 ms, so frequent ACTION_BATTERY_CHANGED broadcasts send at
                    // most one report per five minutes, and only if the level moved.
                    updateDeviceInfo(5*60*1000)// 갱신주기 5분
                    val isCharging = BatteryUtil.isCharging(context)

                    // 충전시작가 체크되었을 경우(before과 다른경우 1회만 실행)
                    if (!isBeforeCharging && isCharging) {
                        isBeforeCharging = true
                        eventListener?.onDeviceWakeUp()
                    }

                    // 충전상태 if에서 true로 변경됬기 때문에. false일 경우에는 여기서 before KEY 변경
                    if (!isCharging) {
                        isBeforeCharging = false
                    }
                }
                // Uses the default maxTime of 0, which skips the level comparison, so plugging in
                // or out reports right away.
                Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED -> {
                    updateDeviceInfo()
                }
            }
        }

    }

    // 화면 잠금 해제 시 기기 깨움 알림
    private val broadcastUnlockReceiver = object: BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            LogApp.d("MainService", "broadcastUnlockReceiver")

            eventListener?.onDeviceWakeUp()
        }

    }

    /**
     * Every failure is swallowed by runCatching. The listener is set last, so events arriving
     * during registration still update the server but reach no listener.
     */
    fun startMonitoring(listener: EventListener){
        runCatching {
            val intentFilterCT = IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED) // 낮/밤 확인
            context.registerReceiver(uiUpdateReceiver, intentFilterCT)
        }
        runCatching {
            val batteryFilter = IntentFilter().apply {
                addAction(Intent.ACTION_BATTERY_CHANGED)
                addAction(Intent.ACTION_POWER_CONNECTED)
                addAction(Intent.ACTION_POWER_DISCONNECTED)
            }
            ContextCompat.registerReceiver(context, batteryReceiver, batteryFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }

        runCatching { // 기기종료
            val shutdownFilter = IntentFilter().apply {
                addAction(Intent.ACTION_SHUTDOWN)
            }
            ContextCompat.registerReceiver(context, shutdownReceiver, shutdownFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }

        runCatching { // GPS 체크
            val gpsFilter = IntentFilter().apply {
                addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
            }
            ContextCompat.registerReceiver(context, gpsChangeReceiver, gpsFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }

        runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On O and later callbacks run on a main-looper handler, on N on the default
                // thread; below N no network callback is registered.
                connectivityManager.registerDefaultNetworkCallback(callbackNetwork, Handler(Looper.getMainLooper()))
            } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                connectivityManager.registerDefaultNetworkCallback(callbackNetwork)
            }
        }

        runCatching {
            // 모바일 데이터 On/Off 감지
            val mobileDataUri = Settings.Global.getUriFor("mobile_data")
            context.contentResolver.registerContentObserver(mobileDataUri, false, mobileDataObserver)
        }

        runCatching {
            val userPresentFilter = IntentFilter().apply {
                addAction(Intent.ACTION_USER_PRESENT)
            }
            // Registered exported, unlike the other receivers registered here.
            ContextCompat.registerReceiver(context, broadcastUnlockReceiver, userPresentFilter, ContextCompat.RECEIVER_EXPORTED)
        }

        this.eventListener = listener
    }

    /**
     * Each unregister is wrapped separately because unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    fun stopMonitoring(){
        runCatching {
            context.unregisterReceiver(uiUpdateReceiver)
        }
        runCatching {
            context.unregisterReceiver(batteryReceiver)
        }
        runCatching {
            context.unregisterReceiver(shutdownReceiver)
        }
        runCatching {
            context.unregisterReceiver(gpsChangeReceiver)
        }
        runCatching {
            context.unregisterReceiver(mobileDataReceiver)
        }
        runCatching {
            context.unregisterReceiver(broadcastUnlockReceiver)
        }
        runCatching {
            context.contentResolver.unregisterContentObserver(mobileDataObserver)
        }
        runCatching {
            connectivityManager.unregisterNetworkCallback(callbackNetwork)
        }

        this.eventListener = null
    }

    /**
     * Makes the next updateDeviceInfo call pass the time gate whatever its maxTime.
     */
    fun resetLastRequestBatteryUpdate(){
        lastRequestBatteryUpdate = 0
    }

    /**
     * maxTime is a throttle window in ms; for example, with maxTime 300000 and the last accepted
     * call 200 s ago, 200000 > 300000 is false and nothing happens.
     */
    private fun updateDeviceInfo(maxTime : Long = 0) {
        if (System.currentTimeMillis() - lastRequestBatteryUpdate > maxTime){
            // The timestamp is stored before the level check, so a call that returns because the
            // level is unchanged still restarts the window.
            lastRequestBatteryUpdate = System.currentTimeMillis()
            val http = ServerApi.getInstance(context).create(DeviceApi::class.java)

            // The value from getBatteryLevel is scaled by 100 and truncated, e.g. 0.876 becomes
            // 87.
            val batteryLevel = (BatteryUtil.getBatteryLevel(context) * 100).toInt()

            if (lastBatteryLevel == null) {
                lastBatteryLevel = batteryLevel
            }

            /**
             * 마지막 배터리 레벨과 다를때만 업데이트(강제 배터리 업데이트일때는 무조건 업데이트)
             */
            if (maxTime > 0 && lastBatteryLevel == batteryLevel){
                return
            }
            lastBatteryLevel = batteryLevel

            val isCharging = BatteryUtil.isCharging(context)
            val isMobileData = MobileUtil.isConnected(context)
            val isGpsEnabled = GpsUtil.isEnabledWithPermission(context)
            val isWifi = WifiUtil.isConnected(context)

            // Sent asynchronously; network failures are only logged.
            http.updateBattery(DeviceBatteryData(batteryLevel, isCharging, isMobileData, isWifi, isGpsEnabled, null, null)).enqueue(object :
                Callback<ApiResult<Any>> {
                override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                    LogApp.d("ServiceApi", "onFailure : ${t.message}")
                }

                override fun onResponse(
                    call: Call<ApiResult<Any>>,
                    response: Response<ApiResult<Any>>
                ) {
                    var apiResult: ApiResult<Any>? = null
                    // On 401, the app logs out and broadcasts LOGIN_STATUS with isLogin=false, but
                    // only while the stored login flag is still true, so repeated 401s do not
                    // repeat the logout.
                    if (response.code() == 401) {
                        // 인증 만료 시 로그아웃 처리 후 로그인 상태 변경 알림
                        if (PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) {
                            SharedUtils.logout(context, false)
                            val intent = Intent("LOGIN_STATUS")
                            intent.putExtra("isLogin", false)
                            context.sendBroadcast(intent)
                        }
                    } else {
                        val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        if (!preferences.getBoolean("user.isLogin", false)) {
                            val logoutTime = preferences.getLong("user.logout.time", 0L)
                            // 로그아웃 직후 2초 이내의 응답은 무시
                            if ((System.currentTimeMillis() - logoutTime) / 1000f < 2f) {
                                return
                            }
                        }
                        if (response.isSuccessful) {
                            LogApp.d("ServiceApi", "body : ${response.body()}")
                            apiResult = response.body()
                        } else {
                            val errorBody = response.errorBody()?.string()
                            LogApp.d("ServiceApi", "error : $errorBody")
                            // The error body is parsed as ApiResult with a Date adapter; malformed
                            // JSON is printed and leaves apiResult null.
                            val gson = GsonBuilder()
                                .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                                .create()
                            val type: Type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                            try {
                                apiResult = gson.fromJson(errorBody, type)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            })
        }
    }
}
