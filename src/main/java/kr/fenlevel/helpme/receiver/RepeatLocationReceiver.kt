package kr.fenlevel.helpme.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.preference.PreferenceManager

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type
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
import kr.fenlevel.helpme.service.utils.LogDb
import kr.fenlevel.helpme.utils.AlarmUtils
import kr.fenlevel.helpme.utils.BatteryUtil
import kr.fenlevel.helpme.utils.SharedUtils
import kr.fenlevel.helpme.utils.WifiUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RepeatLocationReceiver : BroadcastReceiver() {

    val TAG = "RepeatLocationReceiver"

    private var ALARM_REPEAT_LOCATION = 300
    var ALARM_SYNC_LOCATION = 301

    override fun onReceive(context: Context, intent: Intent) {
        // The login flag, not network state, decides whether a location is recorded; when logged
        // out, only the rescheduling below runs.
        val isNetwork = PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)
        if(isNetwork){
            LogDb.add(context, TAG, "checkLocation")
            checkLocation(context)
        }

        try {
            // This runs whatever the login state, so the alarm chain keeps going after logout. A
            // scheduling failure is only logged, and the chain stops until something else
            // schedules request code 300.
            AlarmUtils.addAlarmDay(context, RepeatLocationReceiver::class.java,1, ALARM_REPEAT_LOCATION)
        } catch (e: Exception) {
            e.printStackTrace()
            LogDb.add(context, TAG, "RepeatLocationReceiver($ALARM_REPEAT_LOCATION) 작업예약 실패!")
        }
    }

    private fun checkLocation(context: Context){
        LogDb.add(context, TAG, "Alram 위치수집요청(매일 자정)")
        // onReceive returns before this coroutine runs, so the work is not bound to the receiver's
        // lifetime.
        GlobalScope.launch {
            val db = AppDatabase.getInstance(context.applicationContext)

            val lastLocation = db?.locationDao()?.getLast()
            // With no stored location, nothing is inserted and no sync alarm is set.
            if(lastLocation != null){
                // The last row's timestamp is set to now before it is copied, so the inserted copy
                // is dated at this run rather than when the fix was taken.
                lastLocation.timestamp = Date(System.currentTimeMillis())

                try{
                    // An insert failure is swallowed, and the sync alarm below is still scheduled.
                    db?.locationDao()?.insert(convertLocationToItem(context, lastLocation))
                    LogApp.d(TAG, "insert uid == ${lastLocation.uuid}")
                }catch (e:Exception){
                    e.printStackTrace()
                }


                try {
                    // The value is picked anew on each run from 1,000 to 10,800,000 inclusive (1 s
                    // to 3 h if read as milliseconds), so sync times vary from run to run.
                    val interval = (1000..10800000).random()
                    AlarmUtils.addAlarm(context, SyncLocationReceiver::class.java, interval,ALARM_SYNC_LOCATION)
                }catch (e:Exception){
                    e.printStackTrace()
                    LogDb.add(context, TAG, "RepeatLocationReceiver($ALARM_SYNC_LOCATION) 작업예약 실패!")
                }
            }
        }
    }

    /**
     * The coordinates and activity are copied from the given row. The id is null, the UUID is new,
     * and battery and Wi-Fi are read now. If getBatteryLevel returns a 0–1 fraction, 0.57 is
     * stored as 57.
     */
    fun convertLocationToItem(context: Context, location: LocationItem): LocationItem{
        val is_charging = BatteryUtil.isCharging(context)
        val level = BatteryUtil.getBatteryLevel(context) * 100
        val connected = WifiUtil.isConnected(context)

        return LocationItem(
            null,
            uuid = UUID.randomUUID().toString(),
            provider = location.provider,
            activityType = location.activityType,
            activityConfidence = location.activityConfidence,
            timestamp = location.timestamp,
            latitude = location.latitude,
            longitude = location.longitude,
            altitude = location.altitude,
            accuracy = location.accuracy,
            speed = location.speed,
            bearing = location.bearing,
            wifi = connected,
            batteryLevel = level,
            is_charging = is_charging
        )
    }

    /**
     * Every entry carries the given type in extras.uuid. The callback runs exactly once, after any
     * response or failure, including a 401 or an ignored one.
     */
    fun updateHttpLocations(context: Context, type: String, items: ArrayList<LocationItem>, callback: (() -> Unit)? = null){
        val list = ArrayList<LocationsData>()
        val body = LocationsRootData(list)
        for(i in items){
            val data = convertLocationToHttpData(type, i)
            body.location?.add(data)
        }

        LogApp.d(TAG, "update LocationItem 서버요청 : ${items.size}")
        LogDb.add(context, TAG, "자정 위치수집 서버요청 : ${items.size}")

        val api = ServerApi.getInstance(context).create(CurrentApi::class.java)
        api?.locations(body)?.enqueue(object : Callback<ApiResult<Any>> {
            override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                var body: ApiResult<Any>? = null
                // A 401 logs out and broadcasts LOGIN_STATUS with isLogin=false, but only if still
                // logged in, so repeated 401s do not repeat this. body stays null, so nothing is
                // logged below.
                if (response.code() == 401){
                    if(context != null){
                        val isLogin = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)?.getBoolean("user.isLogin", false) ?: false
                        if(isLogin){
                            SharedUtils.logout(context, false)
                            val intent = Intent("LOGIN_STATUS")
                            intent.putExtra("isLogin", false)
                            context?.sendBroadcast(intent)
                        }
                    }
                } else {
                    var recentLogout = false
                    if(context != null) {
                        val shared = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        val isLogin = shared.getBoolean("user.isLogin", false)
                        if(!isLogin){
                            // With no stored logout time the default is 0, so the elapsed time is
                            // huge and the response is handled normally.
                            val logoutTime = shared.getLong("user.logout.time", 0)
                            val timeout = (System.currentTimeMillis() - logoutTime)/1000F
                            // Responses arriving less than 2 seconds after logout are dropped.
                            if(timeout < 2.0F){
                                recentLogout = true
                            }
                        }
                    }
                    if (recentLogout) {
                        // 로그아웃 직후의 응답은 처리하지 않음
                    } else if (response.isSuccessful) {
                        val result = response.body()
                        LogApp.d("ServiceApi", "body : $result")
                        body = result
                    } else {
                        val error = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : $error")
                        val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                        val type: Type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                        try {
                            // Error bodies are parsed as ApiResult too. Malformed JSON gives null,
                            // and so does a missing error body.
                            body = gson.fromJson(error, type)
                        }catch (e: JsonSyntaxException){
                            e.printStackTrace()
                            body = null
                        }
                    }
                }

                if(body != null){
                    if(body.success == true){
                        LogApp.d(TAG, "update LocationItem sync = true 처리 : ${items.size}")
                    }

                    LogApp.d(TAG, "ServiceApi : ${body.message}")
                    LogDb.add(context, TAG, "자정 위치수집 서버응답 : ${body.message}")
                }
                callback?.invoke()
            }

            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                LogApp.d("ServiceApi", "ServiceApi onFailure : ${t.message}")
                callback?.invoke()
            }
        })

    }

    /**
     * Every field is first put into a map and then read back as strings. A null value becomes the
     * text "null".
     */
    fun convertLocationToHttpData(type: String, item: LocationItem): LocationsData{
        val map: HashMap<String, Any?> = HashMap()

        val vBattery: HashMap<String, Any?> = HashMap()

        vBattery["level"] = item.batteryLevel
        // is_charging goes in as 1/0 and is read back by comparing with "1", so the round trip
        // keeps the Boolean.
        vBattery["is_charging"] = if(item.is_charging) 1 else 0
        map["battery"] = vBattery

        map["wifi"] = if(item.wifi) 1 else 0

        val vCoords: HashMap<String, Any?> = HashMap()
        vCoords["provider"] = item.provider
        vCoords["latitude"] = item.latitude
        vCoords["longitude"] = item.longitude
        vCoords["altitude"] = item.altitude
        vCoords["accuracy"] = item.accuracy
        vCoords["speed"] = item.speed
        vCoords["heading"] = item.bearing
        map["coords"] = vCoords

        val vActivity: HashMap<String, Any?> = HashMap()
        vActivity["type"] = item.activityType
        vActivity["confidence"] = item.activityConfidence
        map["activity"] = vActivity

        // Date.toString() gives the JVM default format in the device time zone, not ISO 8601.
        map["timestamp"] = item.timestamp
        map["event"] = item.activityType
        // still, on_foot, tilting and unknown count as not moving. Any other type, including null,
        // counts as moving.
        if(
            item.activityType != "still"
            && item.activityType != "on_foot"
            && item.activityType != "tilting"
            && item.activityType != "unknown"
        ){
            map["is_moving"] = true
        }
        else{
            map["is_moving"] = false
        }
        map["uuid"] = item.uuid
        // The odometer is always sent as "0".
        map["odometer"] = 0

        /** convert map to object **/
        val batteryData = LocationsBatteryData(
            level = (map["battery"] as Map<String, Any?>)["level"].toString(),
            is_charging = if((map["battery"] as Map<String, Any?>)["is_charging"].toString() == "1") true else false )

        val activityData = LocationsActivityData(
            type = (map["activity"] as Map<String, Any?>)["type"].toString(),
            confidence = (map["activity"] as Map<String, Any?>)["confidence"].toString() )

        // extras.type carries the type argument; the item's own UUID goes in the top-level uuid.
        val extrasData = LocationsExtrasData(
            type = type,
            wifi = map["wifi"].toString() )

        val coordsData = LocationsCoordsData(
            provider = (map["coords"] as Map<String, Any?>)["provider"].toString(),
            latitude = (map["coords"] as Map<String, Any?>)["latitude"].toString(),
            longitude = (map["coords"] as Map<String, Any?>)["longitude"].toString(),
            altitude = (map["coords"] as Map<String, Any?>)["altitude"].toString(),
            accuracy = (map["coords"] as Map<String, Any?>)["accuracy"].toString(),
            speed = (map["coords"] as Map<String, Any?>)["speed"].toString(),
            heading =  (map["coords"] as Map<String, Any?>)["heading"].toString(),
            address = (map["coords"] as Map<String, Any?>)["address"].toString() )

        // 이동여부 판별
        val isMoving = if(map["is_moving"] as Boolean){
            "1"
        }else{
            "0"
        }

        return LocationsData(
            /** 위치 **/
            coords = coordsData,
            /** 움직임 **/
            activity = activityData,
            /** 배터리 **/
            battery = batteryData,
            /** Extras(고유번호 와이파이) **/
            extras = extrasData,
            /** 날짜  **/
            timestamp = map["timestamp"].toString(),
            /** 이벤트 **/
            event = map["event"].toString(),
            /** 이동여부 **/
            is_moving = isMoving,
            uuid = map["uuid"].toString(),
            odometer = map["odometer"].toString()
        )
    }
}
