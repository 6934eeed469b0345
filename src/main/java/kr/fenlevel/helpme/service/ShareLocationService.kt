/*
 * Runs one time-limited, real-time location-sharing session as a foreground service, driven by
 * "start" and "stop" commands in the intent. A start clears the saved session state, shows a
 * countdown notification and asks the server to open a share. If the server accepts and returns a
 * uid, GPS tracking starts, a socket channel named by that uid opens and a per-minute timer
 * begins. Each GPS fix goes through gpsLocationCallback to sendLocation, which pushes it as JSON
 * over the socket. A stop command, the timer running out or a rejected request ends in stopSelf,
 * and onDestroy then sends a server cancel when the "service.share.location.*" flags in
 * SharedPreferences show a session was requested or running.
 */
package kr.fenlevel.helpme.service

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ServiceInfo
import android.location.Location
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.telephony.SmsManager
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.Date
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.ShareLocationData
import kr.fenlevel.helpme.api.share.ShareLocationApi
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.service.gps.ServiceTracking
import kr.fenlevel.helpme.utils.BatteryUtil
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.GpsUtil
import kr.fenlevel.helpme.utils.MainSocket
import kr.fenlevel.helpme.utils.MobileUtil
import kr.fenlevel.helpme.utils.NotificationUtils
import kr.fenlevel.helpme.utils.PermissionUtils
import kr.fenlevel.helpme.utils.SharedUtils
import kr.fenlevel.helpme.utils.WifiUtil
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * onBind returns null, so the service cannot be bound and all control comes through the "command"
 * extra of start intents.
 */
class ShareLocationService : Service() {
    private lateinit var prefs: SharedPreferences
    private lateinit var gpsLocation: ServiceTracking
    private lateinit var mainSocket: MainSocket
    private var channelName: String? = null
    /**
     * Epoch millis that the countdown measures from; set when a start begins and set again once
     * the server accepts, so the limit counts from acceptance.
     */
    var startTime: Long = 0

    /**
     * startForeground and the timer's notify both use this id, so each timer tick replaces the
     * foreground notification instead of posting a second one.
     */
    private var notifyId = 1002
    private var handler = Handler(Looper.getMainLooper())
    /**
     * Set in onDestroy so that a server reply arriving after destruction does not start tracking
     * or store session data.
     */
    private var isDestroyed = false

    override fun onCreate() {
        super.onCreate()
        prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        gpsLocation = ServiceTracking(applicationContext)
        mainSocket = MainSocket(this, "[${TAG}]")
        mainSocket.initClient()
    }

    /**
     * Session length in minutes, overwritten by the "time" extra on each start and defaulting to
     * 15.
     */
    var limitTime = 15
    var lastMode:String = ""
    var mode = ""
    var helpName = ""

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int) : Int {
        val command = intent?.getStringExtra("command")
        // lastMode takes the old mode before mode is overwritten, so every intent, including a
        // stop, shifts the modes; missing extras become empty strings.
        lastMode = mode
        mode = intent?.getStringExtra("mode") ?: ""
        helpName = intent?.getStringExtra("helpName") ?: ""
        when (command) {
            "start" -> {
                // Clearing the data and setting ready false and start true marks the session as
                // requested but not yet accepted; onDestroy reads these two flags.
                SharedUtils.remove(prefs, "service.share.location.data")
                SharedUtils.put(prefs, "service.share.location.ready", false)
                SharedUtils.put(prefs, "service.share.location.start", true)

                // command can only be "start" when intent was non-null, so the !! here cannot
                // throw.
                limitTime = intent!!.getIntExtra("time", 15)
                startShareLocation()
            }

            "stop" ->{
                // The STOP_FOREGROUND_REMOVE overload exists from API 24; older versions use the
                // boolean overload, and every stop path in this class repeats the same branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    stopForeground(STOP_FOREGROUND_REMOVE)
                }else{
                    stopForeground(true)
                }
                stopSelf()
            }
        }

        // With START_NOT_STICKY the system does not recreate the service after killing it, so an
        // interrupted session is not resumed.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        isDestroyed = true

        // The start flag stays true after a stop command, the timer running out or a rejected
        // request, so each of those also sends a cancel to the server and shows the end toast.
        val isReady = prefs.getBoolean("service.share.location.ready", false)
        val isStart= prefs.getBoolean("service.share.location.start", false)

        if (isReady || isStart) {
            requestCancelShareLocation()
            SharedUtils.remove(prefs, "service.share.location.data")
            SharedUtils.put(prefs, "service.share.location.ready", false)
            SharedUtils.put(prefs, "service.share.location.start", false)

            DialogUtils.toast(this, "위치 공유가 종료 되었습니다.")
        }

        gpsLocation.destoryService()
        mainSocket.disconnect()

        // removeCallbacks takes the timer runnable off the queue, and
        // removeCallbacksAndMessages(null) then clears everything else still posted to the
        // handler.
        handler.removeCallbacks(callbackTimer)
        handler.removeCallbacksAndMessages(null)
    }

    override fun onBind(intent: Intent?):IBinder? {
        return null
    }

    private fun startShareLocation() {
        // Setting startTime here lets the first notification show the full limit before the server
        // replies; with limitTime 15 it shows 900 s remaining, which is displayed as 15분.
        startTime = System.currentTimeMillis()
        val notification: Notification = createNotification()
        // From API 29 a location foreground service passes its type to startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(notifyId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
        } else {
            startForeground(notifyId, notification)
        }

        // Any earlier tracking and socket are stopped before the new request, so a second start
        // while sharing begins again from scratch.
        gpsLocation.stopForceService()
        mainSocket.disconnect()
        requestShareLocation { data ->
            if (data != null && !isDestroyed) {
                SharedUtils.put(prefs, "service.share.location.starttime", System.currentTimeMillis())
                SharedUtils.put(prefs, "service.share.location.data", data)
                // The returned uid becomes the socket channel name, and without it the service
                // stops itself.
                channelName = data.uid
                if(channelName == null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        stopForeground(STOP_FOREGROUND_REMOVE)
                    }else{
                        stopForeground(true)
                    }
                    stopSelf()
                }else{
                    // Restarting the clock here makes the countdown begin at server acceptance
                    // rather than when the start command arrived.
                    startTime = System.currentTimeMillis()

                    gpsLocation.setOnLocation(gpsLocationCallback)
                    gpsLocation.startForceService()
                    openChannel()
                    // Removing the pending runnable first keeps a repeated start from running two
                    // timer chains; the direct call then refreshes the notification at once and
                    // schedules the next tick.
                    handler.removeCallbacks(callbackTimer)
                    callbackTimer()

                    // ready true marks the session as accepted and active in prefs.
                    SharedUtils.put(prefs, "service.share.location.ready", true)

                    if(mode == "help") {
                        val context:Context = this
                        val permission = PermissionUtils(context)
                        // In help mode the share URL built from the channel name is only logged;
                        // apart from that, mode changes only the toast text.
                        val urlShare = ApiConfig.SHARE_URL(context, channelName!!)
                        LogApp.d(TAG, urlShare)

                        DialogUtils.toast(context, "구조요청 위치 공유(${limitTime}분)가 시작 되었습니다.")
                    }else {
                        DialogUtils.toast(this, "위치 공유(${limitTime}분)가 시작 되었습니다.")
                    }
                }
            }
        }
    }

    private fun getRemainTimeSec(): Double {
        // Integer division by 1000 already truncates, so the floor changes nothing; for example
        // 125,400 ms elapsed gives 125 s.
        val intervalTime = Math.floor(((System.currentTimeMillis() - startTime) / 1000).toDouble())
        // Remaining seconds equal the limit in seconds minus the elapsed seconds: 15 × 60 − 125 =
        // 775. The value goes negative once the limit has passed.
        return limitTime * 60 - intervalTime
    }

    private fun createNotification(): Notification {
        // Minutes are rounded down, so 775 s shows as 12분, not 13.
        val content = "${Math.floor(getRemainTimeSec() / 60).toInt()}분후 실시간 위치공유가 종료됩니다."
        return NotificationUtils.generateNotification(
            this,
            "channel.service",
            "실시간 위치를 공유중 입니다.",
            content,
            false,
            true
        )
    }

    /**
     * One Runnable instance is kept so that postDelayed and removeCallbacks refer to the same
     * object; it calls the function of the same name.
     */
    private val callbackTimer = Runnable { callbackTimer() }

    // Refreshes the remaining time every minute and stops the service when time is up
    private fun callbackTimer() {
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(notifyId, createNotification())

        // With a 60 s period the tick at about the limit sees a remaining time near 0 and stops.
        // For limitTime 1, the tick 60 s after acceptance finds 0 and ends the service.
        if(getRemainTimeSec() < 1){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                stopForeground(STOP_FOREGROUND_REMOVE)
            }else{
                stopForeground(true)
            }
            stopSelf()
        }else{
            handler.postDelayed(callbackTimer, 60000)
        }

    }

    /**
     * When the socket is already connected the channel is bound at once; otherwise binding waits
     * for the connect callback.
     */
    private fun openChannel(){
        LogApp.d(TAG, "mainSocket " + channelName + " isConnected : " + mainSocket.isConnected)
        if(mainSocket.isConnected){
            bindChannel()
        }else{
            mainSocket.connect(){
                bindChannel()
            }
        }
    }

    /**
     * Does nothing while channelName is null. It creates an "App.Share.Location" channel keyed by
     * the uid and registers join, user and leave handlers. On join it resends the last fix, so a
     * viewer who joins sees a position without waiting for the next GPS update.
     */
    private fun bindChannel(){
        channelName?.let {
            LogApp.d(TAG, "bindChannel " + it)
            mainSocket.createChannel("App.Share.Location", it)

            mainSocket.disconnect {
                LogApp.d(TAG, "socket disconnect")
            }

            mainSocket.bindChannel({
                LogApp.d(TAG, "Join : " + it)
                lastLocation?.let {it1 -> sendLocation(it1) }
            }, {
                LogApp.d(TAG, "User : " + it)
            },{
                LogApp.d(TAG, "Leave : channel : " + it)
            })
        }
    }

    /**
     * The most recent fix, kept so that a channel join can replay it.
     */
    private var lastLocation: Location? = null
    /**
     * Registered with ServiceTracking through setOnLocation in startShareLocation; each fix is
     * stored and then sent.
     */
    private val gpsLocationCallback: (Location) -> Unit = { it: Location ->
        LogApp.d(TAG, "SHARE : " + it.latitude + ", " + it.longitude)
        lastLocation = it
        it?.let { it1 -> sendLocation(it1) }
    }

    /**
     * Builds one JSON message from the fix plus the device's battery, charging, Wi-Fi, mobile and
     * GPS state, and sends it as "location.update" on the uid channel.
     */
    private fun sendLocation(location: Location) {
        val context = this
        val isMobile = MobileUtil.isConnected(context)
        val isGps = GpsUtil.isEnabledWithPermission(context)
        val isCharging = BatteryUtil.isCharging(context)
        val currentBattery = BatteryUtil.getBatteryLevel(context)
        val isWifi = WifiUtil.isConnected(context)
        val json = JSONObject()
        json.put("provider", location.provider)
        json.put("time", location.time)
        json.put("latitude", location.latitude)
        json.put("longitude", location.longitude)
        json.put("altitude", location.altitude)
        json.put("accuracy", location.accuracy)
        json.put("speed", location.speed)
        json.put("bearing", location.bearing)
        json.put("charging", isCharging)
        json.put("battery", currentBattery)
        json.put("wifi", isWifi)
        json.put("mobile", isMobile)
        json.put("gps", isGps)
        // Location exposes verticalAccuracyMeters and bearingAccuracyDegrees only from API 26, so
        // older devices send the message without those fields.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            json.put("verticalAccuracyMeters", location.verticalAccuracyMeters)
            json.put("bearingAccuracyDegrees", location.bearingAccuracyDegrees)
        }
        json.put("elapsedRealtimeNanos", location.elapsedRealtimeNanos)

        // Fixes that arrive while the socket is disconnected are not queued; only lastLocation is
        // replayed when a viewer joins.
        if(mainSocket.isConnected){
            mainSocket.sendData(channelName, "location.update", json)
        }
    }

    /**
     * The callback runs only when the server reports success. A network failure or a result with
     * success false stops the service, as do a 401 and an empty or unparseable body. A response
     * within 2 s of logout does neither.
     */
    private fun requestShareLocation(callback: (ShareLocationData?) -> Unit){
        val context = this
        // Asks the server to start sharing for limitTime minutes through Retrofit; both callbacks
        // run asynchronously after startShareLocation has returned.
        ServerApi.getInstance(context)
            .create(ShareLocationApi::class.java)
            .start(limitTime)
            .enqueue(object : Callback<ApiResult<ShareLocationData>> {
                override fun onFailure(call: Call<ApiResult<ShareLocationData>>, t: Throwable) {
                    LogApp.d("ServiceApi", "onFailure : " + t.message)
                    LogApp.d(TAG, "도와줘 요청 실패")

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        stopForeground(STOP_FOREGROUND_REMOVE)
                    }else{
                        stopForeground(true)
                    }
                    stopSelf()
                }

                override fun onResponse(call: Call<ApiResult<ShareLocationData>>, response: Response<ApiResult<ShareLocationData>>) {
                    var apiResult: ApiResult<ShareLocationData>?
                    if (response.code() == 401) {
                        // Session expired: log out and broadcast the login state
                        context?.let {ctx ->
                            val prefs = PreferenceManager.getDefaultSharedPreferences(ctx.applicationContext)
                            if(prefs.getBoolean("user.isLogin", false)) {
                                SharedUtils.logout(ctx, false)
                                val intent = Intent("LOGIN_STATUS")
                                intent.putExtra("isLogin", false)
                                ctx.sendBroadcast(intent)
                            }
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            stopForeground(STOP_FOREGROUND_REMOVE)
                        }else{
                            stopForeground(true)
                        }
                        stopSelf()
                    }else {
                        // Ignore responses arriving within 2 seconds after logout
                        if (context != null) {
                            val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                            if(!prefs.getBoolean("user.isLogin", false)) {
                                // Seconds since the stored logout time; for a logout 1500 ms ago,
                                // diff is 1.5, which is below 2, so the reply is dropped.
                                val diff = (System.currentTimeMillis() - prefs.getLong("user.logout.time", 0)) / 1000F
                                if(diff < 2.0) return
                            }
                        }

                        if (response.isSuccessful) {
                            LogApp.d("ServiceApi", "body : " + response.body())
                            apiResult = response.body()
                        }else {
                            // A non-2xx body is parsed with Gson into the same ApiResult shape, so
                            // the server's success flag still decides the outcome. A null body
                            // makes fromJson return null, and a syntax error is caught and set to
                            // null; both lead to a stop.
                            val errorString = response.errorBody()?.string()
                            LogApp.d("ServiceApi", "error : " + errorString)

                            try {
                                val gson : Gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                                val typeToken = TypeToken.getParameterized(ApiResult::class.java, ShareLocationData::class.java).type
                                apiResult = gson.fromJson(errorString, typeToken)
                            } catch (e: JsonSyntaxException) {
                                apiResult = null
                                e.printStackTrace()
                            }
                        }

                        if(apiResult?.success == true) {
                            callback(apiResult?.data)
                        }else{
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                stopForeground(STOP_FOREGROUND_REMOVE)
                            }else{
                                stopForeground(true)
                            }
                            stopSelf()
                        }
                    }
                }
            })
    }

    /**
     * Reads the "parents" FamilyItem list from prefs and texts url to each entry whose phone
     * starts with "01"; entries with a null or differently prefixed number are skipped.
     */
    fun sendSmsParentsHelpMe(name: String, url:String) {
        val smsManager: SmsManager = this.getSystemService(SmsManager::class.java)!!
        val type: Type = TypeToken.getParameterized(MutableList::class.java, FamilyItem::class.java).type
        val parents: ArrayList<FamilyItem> = SharedUtils.getList(prefs, "parents", type)
        for ((index, item) in parents.withIndex()) {
            var phone = item.phone
            if(phone != null) {
                if (phone.startsWith("01")) {
                    LogApp.d(TAG, phone!! + " " + url)
                    smsManager.sendTextMessage(phone, null, url, null, null)
                }
            }
        }
    }

    /**
     * A fire-and-forget request to end the share on the server. A failure is only logged, a 401
     * logs the user out without stopping anything, and a success is only logged.
     */
    fun requestCancelShareLocation(){
        val context = this
        ServerApi.getInstance(context)
            .create(ShareLocationApi::class.java)
            .cancel()
            .enqueue(object : Callback<ApiResult<Any>> {
                override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                    LogApp.d("ServiceApi", "onFailure : " + t.message)
                    LogApp.d(TAG, "도와줘 요청 실패")
                }

                override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                    var apiResult: ApiResult<Any>?
                    if (response.code() == 401) {
                        // Session expired: log out and broadcast the login state
                        context?.let {ctx ->
                            val prefs = PreferenceManager.getDefaultSharedPreferences(ctx.applicationContext)
                            if(prefs.getBoolean("user.isLogin", false)) {
                                SharedUtils.logout(ctx, false)
                                val intent = Intent("LOGIN_STATUS")
                                intent.putExtra("isLogin", false)
                                ctx.sendBroadcast(intent)
                            }
                        }
                    }else {
                        // Ignore responses arriving within 2 seconds after logout
                        if (context != null) {
                            val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                            if(!prefs.getBoolean("user.isLogin", false)) {
                                val diff = (System.currentTimeMillis() - prefs.getLong("user.logout.time", 0)) / 1000F
                                if(diff < 2.0) return
                            }
                        }

                        if (response.isSuccessful) {
                            LogApp.d("ServiceApi", "body : " + response.body())
                            apiResult = response.body()
                        }else {
                            val errorString = response.errorBody()?.string()
                            LogApp.d("ServiceApi", "error : " + errorString)

                            try {
                                val gson : Gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                                val typeToken = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                                apiResult = gson.fromJson(errorString, typeToken)
                            } catch (e: JsonSyntaxException) {
                                apiResult = null
                                e.printStackTrace()
                            }
                        }

                        if(apiResult != null) {
                            if(apiResult?.success == true) {
                                LogApp.d(TAG, "실시간 위치공유 취소 완료")
                            }
                        }
                    }
                }
            })
    }

    companion object {
        /**
         * Used as the log tag and as the label passed to MainSocket.
         */
        const val TAG: String  = "ShareLocationService"
    }

}
