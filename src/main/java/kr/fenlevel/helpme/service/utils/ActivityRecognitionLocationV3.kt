/*
 * Records device locations in a local database, tagged with the latest activity, battery and Wi-Fi
 * state, and uploads rows not yet synced to the server. A fix enters through updateFusedLocation
 * or requestHttpLocations. addLocation converts it and inserts it on a coroutine, and its callback
 * calls sync. sync throttles the call, refreshes the battery level on the newest row, picks the
 * rows to send and hands them to updateHttpLocations, which posts them and marks them synced when
 * the server reports success. Activity recognition is started and stopped through Play Services
 * with one shared broadcast PendingIntent. updateActivity stores the type and confidence that each
 * later conversion copies.
 */
package kr.fenlevel.helpme.service.utils

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Location
import android.os.BatteryManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.preference.PreferenceManager
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityRecognitionClient
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionRequest
import com.google.android.gms.location.DetectedActivity
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.LocationsActivityData
import kr.fenlevel.helpme.api._model.LocationsBatteryData
import kr.fenlevel.helpme.api._model.LocationsCoordsData
import kr.fenlevel.helpme.api._model.LocationsData
import kr.fenlevel.helpme.api._model.LocationsExtrasData
import kr.fenlevel.helpme.api._model.LocationsRootData
import kr.fenlevel.helpme.api.current.CurrentApi
import kr.fenlevel.helpme.db.AppDatabase
import kr.fenlevel.helpme.db.LocationItem
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.receiver.DetectedActivityReceiver
import kr.fenlevel.helpme.service.gps.FusedLocation
import kr.fenlevel.helpme.utils.SharedUtils
import kr.fenlevel.helpme.utils.WifiUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps mutable state that its methods share: the activity values used by conversions, the sync
 * throttle timestamp, the main-thread handler that holds queued request callbacks, and the
 * nullable database.
 */
class ActivityRecognitionLocationV3(val context: Context) {
    val TAG = "ActivityRecognition"
    /**
     * Changed only by startForceService and stopForceService; the private setter keeps outside
     * code from changing it.
     */
    var isStarted = false
        private set

    private var prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
    /**
     * Stay "still" and 0 until updateActivity is called, so locations stored before any detection
     * carry these defaults.
     */
    private var checkActivityType = "still"
    private var checkActivityConfidence = 0

    /**
     * Runs callbacks that the remove methods post when no PendingIntent exists;
     * stopActivityRecognition clears its whole queue.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Epoch milliseconds of the last sync that passed the throttle; 0 lets the first call through.
     */
    var lastRequestSyncUpdate: Long = 0
    private val activityRecognitionClient: ActivityRecognitionClient =
        ActivityRecognition.getClient(context.applicationContext)

    var REMOVE_ACTIVITY_RECOGNITION_EVENT = "kr.fenlevel.helpme.ACTIVITY_RECOGNITION"
    /**
     * Default handler for new fixes: store the fix, then sync(1), which uploads only when at least
     * one unsynced row exists.
     */
    var updateFusedLocation: (location: Location) -> Unit = {
        addLocation(it) { sync(1) }
    }

    /**
     * After destory sets this to null, every ?. DAO call in this class does nothing and quietly
     * returns null.
     */
    private var database: AppDatabase? = AppDatabase.getInstance(context)
    /**
     * Throttle window in milliseconds for sync calls whose type is not "fast".
     */
    val requestSyncMaxTime = 1000

    /**
     * With FLAG_UPDATE_CURRENT this returns the existing matching PendingIntent, or creates one
     * when none exists.
     */
    private fun getPendingIntent(context: Context): PendingIntent {
        return createPendingIntent(context)
    }

    /**
     * Request code 0 and an explicit receiver class identify the single PendingIntent that every
     * register, remove and cancel here acts on. On API 31+ a mutability flag is required, and
     * mutable lets the recognition results be added to the broadcast.
     */
    private fun createPendingIntent(context: Context): PendingIntent {
        val intent = Intent(context.applicationContext, DetectedActivityReceiver::class.java)
        return PendingIntent.getBroadcast(
            context.applicationContext,
            0,
            intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            else
                PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Same identity as createPendingIntent, but FLAG_NO_CREATE returns null instead of creating
     * one, so callers can tell whether a registration intent exists.
     */
    private fun createNoPendingIntent(context: Context): PendingIntent? {
        val intent = Intent(context.applicationContext, DetectedActivityReceiver::class.java)
        return PendingIntent.getBroadcast(
            context.applicationContext,
            0,
            intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE
            else
                PendingIntent.FLAG_NO_CREATE
        )
    }

    /**
     * Without the runtime permission on Android 10+, this returns without doing anything or
     * logging. Otherwise each kind of update is removed first and requested again only from the
     * remove callback, so a new registration replaces the earlier one.
     */
    fun startActivityRecognition(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ActivityCompat.checkSelfPermission(
                    context,
                    android.Manifest.permission.ACTIVITY_RECOGNITION
                ) != PackageManager.PERMISSION_GRANTED
            )
                return
        }

        removeActivityUpdates(context) {
            requestActivityUpdates(context)
        }
        removeActivityTransitionUpdates(context) {
            requestActivityTransitionUpdates(context)
        }
    }

    /**
     * Clears the handler queue before removing, so callbacks posted by an earlier start cannot
     * register updates again after the stop. The removes pass no callback, so nothing is requested
     * afterwards.
     */
    fun stopActivityRecognition(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ActivityCompat.checkSelfPermission(
                    context,
                    android.Manifest.permission.ACTIVITY_RECOGNITION
                ) != PackageManager.PERMISSION_GRANTED
            )
                return
        }

        handler.removeCallbacksAndMessages(null)
        removeActivityUpdates(context)
        removeActivityTransitionUpdates(context)
    }

    /**
     * The listeners only log. A failure is not retried, and only success is also written to LogDb.
     */
    fun requestActivityTransitionUpdates(context: Context) {
        val intent = getPendingIntent(context)
        activityRecognitionClient
            .requestActivityTransitionUpdates(createRequest(), intent)
            .addOnSuccessListener {
                LogApp.d(TAG, "start Transition Success")
                LogDb.add(context, TAG, "start Transition Success")
            }
            .addOnCompleteListener {
                LogApp.d(TAG, "start Transition Complete")
            }
            .addOnCanceledListener {
                LogApp.d(TAG, "start Transition Canceled")
            }
            .addOnFailureListener {
                LogApp.d(TAG, "start Transition Failure")
            }
    }

    fun requestActivityUpdates(context: Context) {
        val intent = getPendingIntent(context)
        // 60000 ms is the requested detection interval, one minute; the results are delivered to
        // the same PendingIntent as transitions.
        activityRecognitionClient
            .requestActivityUpdates(60000L, intent)
            .addOnSuccessListener {
                LogApp.d(TAG, "start Activity Success")
                LogDb.add(context, TAG, "start Activity Success")
            }
            .addOnCompleteListener {
                LogApp.d(TAG, "start Activity Complete")
            }
            .addOnCanceledListener {
                LogApp.d(TAG, "start Activity Canceled")
            }
            .addOnFailureListener {
                LogApp.d(TAG, "start Activity Failure")
            }

    }

    fun removeActivityTransitionUpdates(context: Context, callback: (() -> Unit)? = null) {
        // FLAG_NO_CREATE only looks up the PendingIntent made by createPendingIntent (same
        // receiver, request code 0). When none exists, the callback is posted and this returns,
        // so the lookup in the other remove call does not find the intent that it creates.
        val intent = createNoPendingIntent(context) ?: run { handler.post { callback?.invoke() }; return }
        activityRecognitionClient
            .removeActivityTransitionUpdates(intent)
            .addOnSuccessListener {
                LogApp.d(TAG, "stop Transition Success")
                LogDb.add(context, TAG, "stop Transition Success")
            }
            .addOnCanceledListener {
                LogApp.d(TAG, "stop Transition Canceled")
            }
            .addOnFailureListener {
                LogApp.d(TAG, "stop Transition Failure")
            }
            .addOnCompleteListener {
                LogApp.d(TAG, "stop Transition Complete")
                intent.cancel()
                callback?.invoke()
            }
    }

    fun removeActivityUpdates(context: Context, callback: (() -> Unit)? = null) {
        // As with transitions, a null lookup posts the callback and returns here, so a following
        // request does not depend on a PendingIntent already existing.
        val intent = createNoPendingIntent(context) ?: run { handler.post { callback?.invoke() }; return }
        activityRecognitionClient
            .removeActivityUpdates(intent)
            .addOnSuccessListener {
                LogApp.d(TAG, "stop Activity Success")
                LogDb.add(context, TAG, "stop Activity Success")
            }
            .addOnCanceledListener {
                LogApp.d(TAG, "stop Activity Canceled")
            }
            .addOnFailureListener {
                LogApp.d(TAG, "stop Activity Failure")
            }
            .addOnCompleteListener {
                LogApp.d(TAG, "stop Activity Complete")
                intent.cancel()
                callback?.invoke()
            }
    }

    /**
     * Asks only for ENTER transitions of these six types; leaving an activity produces no event
     * here.
     */
    private fun createRequest(): ActivityTransitionRequest {
        val transactions = arrayListOf(
            DetectedActivity.STILL,
            DetectedActivity.ON_FOOT,
            DetectedActivity.WALKING,
            DetectedActivity.RUNNING,
            DetectedActivity.ON_BICYCLE,
            DetectedActivity.IN_VEHICLE
        )

        val transitions: MutableList<ActivityTransition> = ArrayList()

        transactions.forEach {
            val transitionBuilder =
                ActivityTransition.Builder().setActivityType(it).setActivityTransition(
                    ActivityTransition.ACTIVITY_TRANSITION_ENTER
                )
            val transition = transitionBuilder.build()
            transitions.add(transition)
        }
        return ActivityTransitionRequest(transitions)
    }


    /**
     * No validation; the values are copied verbatim into every later LocationItem and decide
     * is_moving in the upload.
     */
    fun updateActivity(type: String, confidence: Int) {
        checkActivityType = type
        checkActivityConfidence = confidence
    }

    /**
     * Conversion runs on the caller's thread before the coroutine starts, so battery and Wi-Fi are
     * read when the fix arrives. An insert failure is caught and printed, and the callback still
     * runs, so a sync follows even then.
     */
    fun addLocation(location: Location, callback: (() -> Unit)? = null) {
        val locationItem = convertLocationToItem(location)

        GlobalScope.launch {
                try {
                    database?.locationDao()?.getLast()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            try {
                database?.locationDao()?.insert(locationItem)
                LogApp.d(TAG, "insert uid == ${locationItem.uuid}")

            } catch (e: Exception) {
                e.printStackTrace()
            }
            callback?.invoke()
        }
    }

    /**
     * count is the least number of unsynced rows needed to upload; 0 uploads any rows, or a
     * heartbeat when none exist. "fast" skips the throttle. Example: a call 800 ms after the last
     * accepted one returns, since 800 <= 1000. The timestamp is set before the coroutine starts,
     * so the window counts from the request, not from completion.
     */
    fun sync(count: Int = 0, type: String = "location") {
        if (type != "fast" && System.currentTimeMillis() - lastRequestSyncUpdate <= requestSyncMaxTime) {
            return
        }
        lastRequestSyncUpdate = System.currentTimeMillis()

        LogApp.d(TAG, "[sync] count : ${count}, type : ${type}")
        GlobalScope.launch {
            database?.locationDao()?.deleteDate(-3)
            var last: LocationItem? = null
            try {
                last = database?.locationDao()?.getLast()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // registerReceiver with a null receiver returns the current sticky
            // ACTION_BATTERY_CHANGED intent without registering anything. The newest row's level
            // is overwritten with the current percentage, e.g. 0.57 becomes 57.0.
            last?.let { item ->
                val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
                val batteryStatus = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(null, ifilter, Context.RECEIVER_NOT_EXPORTED)
                } else {
                    context.registerReceiver(null, ifilter)
                }
                item.batteryLevel = getBatteryLevel(batteryStatus) * 100
                database?.locationDao()?.update(item)
            }

            kotlinx.coroutines.delay(100)

            var list = database?.locationDao()?.getSyncList()
            // With count > 0, a list shorter than count is skipped; for example sync(1) with zero
            // unsynced rows sends nothing. Elvis binds tighter than >=, so a null list compares as
            // size 0.
            if (count > 0) {
                if (list?.size ?: 0 >= count) {
                    LogApp.d(TAG, "[sync] data : ${list?.size}")
                    updateHttpLocations(type, list as ArrayList<LocationItem>)
                } else {
                    LogApp.d(TAG, "[sync] data : ${list?.size} 건너뜀")
                }
            } else if (list != null && list.isNotEmpty()) {
                LogApp.d(TAG, "[sync] data : ${list?.size}")
                updateHttpLocations(type, list as ArrayList<LocationItem>)
            } else {
                LogApp.d(TAG, "heartbeat 요청")
                LogApp.d(TAG, "[sync] data : ${list?.size}")
                // With no unsynced rows, the newest row is sent again as a heartbeat ("fast" keeps
                // its type). Its sync flag is cleared so the filter in updateHttpLocations
                // includes it.
                last?.let {
                    it.sync = false
                    updateHttpLocations(if (type != "fast") "heartbeat" else "fast", arrayListOf(
                        it
                    ))
                }
            }
        }
    }

    /**
     * Returns a fraction from 0 to 1, or 0 when the intent is null. Example: level 57, scale 100
     * gives 0.57. If both extras are missing, -1 / -1 gives 1.0.
     */
    private fun getBatteryLevel(batteryStatus: Intent?): Float {
        var batteryPct = 0f
        batteryStatus?.let {
            val level: Int = it.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            var scale: Int = it.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            batteryPct = (level.toFloat() / scale.toFloat())
        }
        LogApp.d("Battery", "batteryPct : $batteryPct")
        return batteryPct
    }

    /**
     * Charging means status CHARGING or FULL; a missing intent yields -1, so not charging. Each
     * item gets a fresh random UUID that later becomes the upload's uuid. A null provider becomes
     * "", and the timestamp comes from the fix time in epoch milliseconds.
     */
    fun convertLocationToItem(location: Location): LocationItem {
        val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        val batteryStatus = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(null, ifilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(null, ifilter)
        }

        val status: Int = batteryStatus?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
        val isCharging: Boolean = status == BatteryManager.BATTERY_STATUS_CHARGING ||
            status == BatteryManager.BATTERY_STATUS_FULL

        val batteryp: Float = getBatteryLevel(batteryStatus)
        val isWifi: Boolean = WifiUtil.isConnected(context)
        val uuid = UUID.randomUUID().toString()

        return LocationItem(
            null,
            uuid,
            provider = location.provider ?: "",
            activityType = checkActivityType,
            activityConfidence = checkActivityConfidence,
            timestamp = Date(location.time),
            latitude = location.latitude,
            longitude = location.longitude,
            altitude = location.altitude,
            accuracy = location.accuracy,
            speed = location.speed,
            bearing = location.bearing,
            wifi = isWifi,
            batteryLevel = batteryp.times(100),
            is_charging = isCharging,
        )

    }

    /**
     * The callback runs as soon as requestLocation delivers, with or without a fix. It does not
     * wait for the insert or the sync, which run later on coroutines.
     */
    fun requestHttpLocations(type: String, timeout: Int = 15, callback: (() -> Unit)? = null) {
        LogApp.d(TAG, "서버에 위치 업데이트 : $type")
        FusedLocation(context).requestLocation {
            it?.let {
                addLocation(it) {
                    sync(0, type)
                }
            }
            callback?.invoke()
        }
    }

    /**
     * Builds an intermediate map and reads each value back through toString, so every number
     * reaches the payload as text. For example, a battery level of 57.0 becomes "57.0" and wifi
     * becomes "1" or "0".
     */
    fun convertLocationToHttpData(type: String, item: LocationItem): LocationsData {
        var map = mutableMapOf<String, Any?>()
        var battery = mutableMapOf<String, Any>()
        battery["level"] = item.batteryLevel
        battery["is_charging"] = item.is_charging
        map["battery"] = battery
        map["wifi"] = if (item.wifi) 1 else 0

        var coords = mutableMapOf<String, Any?>()
        coords["provider"] = item.provider
        coords["latitude"] = item.latitude
        coords["longitude"] = item.longitude
        coords["altitude"] = item.altitude
        coords["accuracy"] = item.accuracy
        coords["speed"] = item.speed
        coords["heading"] = item.bearing

        var activity = mutableMapOf<String, Any?>()
        activity["type"] = item.activityType
        activity["confidence"] = item.activityConfidence

        map["activity"] = activity
        map["coords"] = coords
        // Date.toString gives the JVM default text form of the date, not epoch milliseconds.
        map["timestamp"] = item.timestamp
        map["event"] = item.activityType
        // Only still, on_foot, tilting and unknown count as not moving; walking, running,
        // on_bicycle, in_vehicle or any other text sends "1".
        map["is_moving"] = (
            item.activityType != "still" && item.activityType != "on_foot" && item.activityType != "tilting" && item.activityType != "unknown"
            )
        map["uuid"] = item.uuid
        map["odometer"] = 0


        val batteryData = LocationsBatteryData(
            map["battery"]?.let { (it as MutableMap<*, *>)["level"] }.toString(),
            map["battery"]?.let { (it as MutableMap<*, *>)["is_charging"] }.toString().toBoolean()
        )

        val activityData = LocationsActivityData(
            map["activity"]?.let { (it as MutableMap<*, *>)["type"] }.toString(),
            map["activity"]?.let { (it as MutableMap<*, *>)["confidence"] }.toString()
        )

        val locationExtrasData = LocationsExtrasData(
            type,
            map["wifi"].toString()
        )

        // The coords map never gets an "address" entry, so that lookup is null and its toString
        // sends the text "null".
        val locationCoordsData = LocationsCoordsData(
            map["coords"]?.let { (it as MutableMap<*, *>)["provider"] }.toString(),
            map["coords"]?.let { (it as MutableMap<*, *>)["latitude"] }.toString(),
            map["coords"]?.let { (it as MutableMap<*, *>)["longitude"] }.toString(),
            map["coords"]?.let { (it as MutableMap<*, *>)["altitude"] }.toString(),
            map["coords"]?.let { (it as MutableMap<*, *>)["accuracy"] }.toString(),
            map["coords"]?.let { (it as MutableMap<*, *>)["speed"] }.toString(),
            map["coords"]?.let { (it as MutableMap<*, *>)["heading"] }.toString(),
            map["coords"]?.let { (it as MutableMap<*, *>)["address"] }.toString()
        )

        return LocationsData(
            batteryData,
            activityData,
            locationExtrasData,
            locationCoordsData,
            map["timestamp"].toString(),
            map["event"].toString(),
            if (map["is_moving"] as Boolean) "1" else "0",
            map["uuid"].toString(),
            map["odometer"].toString()
        )
    }

    /**
     * Only items whose sync flag is false go into the payload, but the request is sent even when
     * all are filtered out. On success every passed item is marked synced, including those left
     * out.
     */
    fun updateHttpLocations(type: String, items: ArrayList<LocationItem>, callback: (() -> Unit)? = null) {

        val data = LocationsRootData(arrayListOf())
        items.forEach {
            if (!it.sync) data.location?.add(convertLocationToHttpData(type, it))
        }

        LogApp.d(TAG, "update LocationItem 서버요청 : ${items.size}")
        val req = ServerApi.getInstance(context).create(CurrentApi::class.java)?.locations(data)
        req?.enqueue(object : Callback<ApiResult<Any>> {
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                LogApp.d("ServiceApi", "ServiceApi onFailure : ${t.message}")
                callback?.invoke()
            }

            override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                var data: Any? = null
                // A 401 logs the user out only if the preferences say they were logged in, then
                // broadcasts LOGIN_STATUS with isLogin false. data stays null, so no rows are
                // marked synced.
                if (response.code() == 401) {
                    val setPref = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    if (setPref.getBoolean("user.isLogin", false)) {
                        SharedUtils.logout(context, false)
                        context.sendBroadcast(Intent("LOGIN_STATUS").apply { putExtra("isLogin", false) })
                    }
                } else {
                    val setPref = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    var isPass = false
                    if (setPref.getBoolean("user.isLogin", false)) {
                        isPass = true
                    } else {
                        // Seconds since logout. Example: logout at 10000 ms and now 11500 ms gives
                        // 1.5 < 2, so the response is ignored. A missing key reads as 0, making
                        // the gap huge and letting the response through.
                        if (setPref.getLong("user.logout.time", 0).let {
                                System.currentTimeMillis()
                                    .minus(it)
                                    .div(1000f)
                            } < 2) {
                            // 로그아웃 후 2초 넘께 지낭야 GPS 업데이트가 됨...
                            isPass = false
                        } else {
                            isPass = true
                        }
                    }

                    if (isPass) {
                        if (response.isSuccessful) {
                            val body = response.body().toString()
                            LogApp.d("ServiceApi", "body : $body")
                            data = response.body()
                        } else {
                            // string() consumes the error body, so it is read once here and parsed
                            // as ApiResult with the date adapter. Malformed JSON is caught and
                            // leaves data null, so nothing is marked synced.
                            val errorBody = response.errorBody()
                            val error = errorBody?.string()
                            LogApp.d("ServiceApi", "error : $error")
                            var gson = GsonBuilder().registerTypeAdapter(Date::class.java,
                                GsonDateFormatAdapter()).create()
                            val type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                            try {
                                data = gson.fromJson(error, type)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                data?.let {
                    val api = (data as ApiResult<Any>?)
                    // Only an explicit success flag marks rows synced; each row is saved by its
                    // own fire-and-forget coroutine.
                    if (api?.success == true) {
                        items.forEach { item ->
                            item.sync = true
                            item.syncDate = Date()
                            updateLocationItem(item)
                        }
                        LogApp.d(TAG, "update LocationItem sync = true 처리 : ${items.size}")
                    }
                    LogApp.d(TAG, "ServiceApi : ${api?.message}")
                }
                // Invoked on every response path, including 401 and ignored responses.
                callback?.invoke()
            }
        })
    }

    fun updateLocationItem(item: LocationItem) {
        GlobalScope.launch {
            database?.locationDao()?.update(item)
            LogApp.d(TAG, "update uid == ${item.uid}")
        }
    }

    fun startService() {
        startForceService()
    }

    /**
     * prefs and shared both come from the application's default SharedPreferences, so both reset
     * keys land in the same store as the start flag. Recognition starts only after the preferences
     * are written.
     */
    fun startForceService() {
        isStarted = true
        SharedUtils.put(prefs, "service.activity.start", true)

        val shared = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        SharedUtils.put(shared, "service.location.activity.type", "still")
        SharedUtils.put(shared, "service.location.activity.transition.type", "still")

        startActivityRecognition(context)
        LogDb.add(context, "ActivityRecognition", "서비스가 시작됨")
    }

    fun stopService(isSync: Boolean = true) {
        stopForceService(isSync)
    }

    /**
     * Recognition is stopped before the PendingIntent is cancelled; getPendingIntent creates one
     * if needed and cancels it, so the next start's FLAG_NO_CREATE lookups find nothing. sync(1)
     * is still throttled and may be skipped within 1000 ms of the last sync. Only the stored
     * preferences are reset; the checkActivity fields keep their values.
     */
    fun stopForceService(isSync: Boolean = true) {
        isStarted = false
        SharedUtils.put(prefs, "service.activity.start", false)

        stopActivityRecognition(context)
        getPendingIntent(context).cancel()
        if (isSync) sync(1)

        SharedUtils.put(prefs, "service.location.activity.type", "still")
        SharedUtils.put(prefs, "service.location.activity.transition.type", "still")
        SharedUtils.put(prefs, "service.location.activity.confidence", 0)
        LogDb.add(context, "ActivityRecognition", "서비스가 종료됨")
    }


    /**
     * Only the database reference is cleared; registrations, handler callbacks and preferences
     * stay as they are.
     */
    fun destory() {
        database = null
    }
}
