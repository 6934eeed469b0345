package kr.fenlevel.helpme

import android.content.Intent
import android.location.Location
import android.os.Handler
import android.os.Looper
import androidx.activity.result.ActivityResultLauncher
import com.google.android.material.navigation.NavigationView
import com.google.gson.reflect.TypeToken
import java.io.Serializable
import java.util.Date
import kr.fenlevel.helpme.api._model.HelpData
import kr.fenlevel.helpme.api._model.HomeData
import kr.fenlevel.helpme.items.ChildLocationItem
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.service.utils.GeocodeUtil
import kr.fenlevel.helpme.utils.PowerSaverHelper
import kr.fenlevel.helpme.utils.SharedUtils
import org.json.JSONArray
import org.json.JSONObject

class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {
    val callbackJoin: (JSONObject) -> Unit
    val callbackUser: (JSONArray) -> Unit
    val callbackLeave: (JSONObject) -> Unit

    private var isChildFollwMode = false
    private var lastSelectedChildUser: FamilyItem? = null
    private var selectedChildUser: FamilyItem? = null
    private var lastUpdateDistanceLocation: Location? = null
    private var loadingLiveState = 0
    private var openBatteryOptimizationsLauncher: ActivityResultLauncher<Intent>? = null
    private val updateHandler = Handler(Looper.getMainLooper())
    private val updateChildLiveOff: Runnable

    companion object

    /**
     * Clears the live flag of every stored child. A flag returns to 1 only when a location.update
     * for that child arrives.
     */
    fun resetChildLive() {
        // Gson needs a parameterized TypeToken because List<FamilyItem> loses its element type at
        // runtime.
        val clsUser = TypeToken.getParameterized(List::class.java, FamilyItem::class.java).type
        val childs = SharedUtils.getList<FamilyItem>(getPrefs(), "childs", clsUser)
        childs.forEach {
            SharedUtils.put(getPrefs(), "childs.${it.uid}.live", 0)
        }
    }

    fun disconnectChildUid(childUid: String) {
        // Does nothing when the app user has no uid, since the channel is keyed by it.
        val appUid = getAppUser().uid ?: return

        LogApp.d("MainActivity", "disconnect ChildUid : $childUid")
        mainSocket.sendData(appUid, "location.disconnect", JSONObject().apply {
            put("channelUid", appUid)
            put("childUid", childUid)
        })
    }

    fun closeChannel() {
        mainSocket.disconnect()
    }

    /**
     * Forces a fresh connection. An open socket is dropped first, so in the usual case the connect
     * callback runs and creates, binds and listens on the channel only once the socket is up.
     */
    fun bindChannel() {
        resetChildLive()
        val appUid = getAppUser().uid ?: return

        LogApp.d("MainActivity", "bindChannel $appUid")
        //재접속
        if (mainSocket.isConnected()) {
            mainSocket.disconnect()
        }
        if (!mainSocket.isConnected()) {
            mainSocket.connect {
                mainSocket.createChannel(appUid)
                mainSocket.bindChannel(callbackJoin, callbackUser, callbackLeave)
                listenChannel(appUid)
            }
        } else {
            mainSocket.createChannel(appUid)
            mainSocket.bindChannel(callbackJoin, callbackUser, callbackLeave)
            listenChannel(appUid)
        }
    }

    fun listenChannel(appUserUid: String) {
        LogApp.d("MainActivity", "start listenEvent location.update $appUserUid")
        // Updates for a child other than the last selected one, or one not sharing location, are
        // dropped before the live flag is touched.
        mainSocket.listenEvent(appUserUid, "location.update") {
            LogApp.d("MainActivity", "location.update $it")
            var childUserUid = ""

            if (it.has("childUid")) {
                childUserUid = it.getString("childUid")
                if(childUserUid != lastSelectedChildUser?.uid){
                    return@listenEvent
                }

                if(lastSelectedChildUser?.is_shared_location != 1){
                    return@listenEvent
                }

                SharedUtils.put(getPrefs(), "childs.${childUserUid}.live", 1)//일단 살아있다.
            }

            var time = it.getLong("time")
            // Values below 9,000,000,000 are taken as seconds. For example, 1700000000 becomes
            // 1700000000000 ms, while a millisecond value is far above the threshold and stays
            // unchanged.
            if(time < 9000000000L){ // 초 단위면 밀리초로 변환
                time *= 1000L
            }
            val now = Date()
            // A timestamp ahead of the device clock is clamped to now, so a fast child clock
            // cannot block later updates through the staleness check below.
            if(now.before(Date(time))){
                time = now.time
            }

            val lat = it.getDouble("latitude")
            val lng = it.getDouble("longitude")
            val accuracy = it.getDouble("accuracy")
            val speed = it.getDouble("speed")
            val bearing = it.getDouble("bearing")
            val isCharging = it.getBoolean("charging")
            val battery = it.getDouble("battery")
            // The wifi field can arrive as the string "1" or "true"; any other value counts as
            // off.
            val isWifi = it.getString("wifi") == "1" || it.getString("wifi") == "true"
            val isMobile = it.getBoolean("mobile")
            val isGps = it.getBoolean("gps")

            if (childUserUid == lastSelectedChildUser?.uid) { //보고있는 갱신만 하자
                if(lastSelectedChildUser?.is_shared_location != 1){
                    return@listenEvent
                }

                var selectedUser = childsItems.find { select -> select.uid == childUserUid}
                selectedUser?.let { user ->
                    val userIdx = childsItems.indexOf(user)
                    LogApp.d("MainActivity", "${user.uid} == $childUserUid ${user.name}")
                    if (user.uid == childUserUid) {
                        // Fixes with accuracy worse than 100 m are not stored. The else branch
                        // only grays the live indicator and resets loadingLiveState.
                        if (accuracy <= 100) {
                            // Duplicate or older fixes (time not after the stored timestamp) are
                            // skipped with a gray indicator. With no stored fix, 0 lets any time
                            // through.
                            if (time <= (user.last_location?.timestamp?.time ?: 0L)) {
                                runOnUiThread {
                                    updateChildLiveOn(false)
                                }
                                LogApp.d(
                                    "MainActivity",
                                    "live last_location : $time == ${user.last_location?.timestamp?.time} 건너뜀"
                                )
                                return@let
                            }

                            //주소를 갱신해야 하는지 기본값은 false
                            var newAddress = false
                            val location = Location("LocationB")
                            location.latitude = lat
                            location.longitude = lng
                            // The first fix for a child always triggers an address lookup and
                            // becomes the distance anchor.
                            if (user.last_location == null) {
                                lastUpdateDistanceLocation = location
                                newAddress = true//주소를 갱신 해야 하기때문에
                            } else {
                                user.last_location?.let { lastLocation ->
                                    val locationB = Location("LocationB")
                                    locationB.latitude = lastLocation.latitude!!
                                    locationB.longitude = lastLocation.longitude!!
                                    // Measures from the previously stored position to the anchor,
                                    // or to the new fix if there is no anchor. At 20 m or more the
                                    // address is refreshed and the anchor moves to the new fix.
                                    lastUpdateDistanceLocation?.let {
                                        newAddress = (locationB.distanceTo(it) >= 20)
                                    } ?: run {
                                        newAddress = (locationB.distanceTo(location) >= 20)
                                    }

                                    if (newAddress) lastUpdateDistanceLocation = location
                                }
                            }

                            LogApp.d(
                                "MainActivity",
                                "${user.last_location?.timestamp?.time} == $time battery : $battery charging : ${isCharging}"
                            )

                            // An existing last_location object is updated in place, so the geocode
                            // callback's address lands on the same object stored below.
                            val childInfo = user.last_location ?: ChildLocationItem()
                            childInfo.timestamp = Date(time)
                            childInfo.latitude = lat
                            childInfo.longitude = lng
                            childInfo.accuracy = accuracy.toFloat()
                            // A negative speed is stored as 0.
                            childInfo.speed = if (speed >= 0) speed.toFloat() else 0F
                            childInfo.bearing = bearing.toFloat()
                            childInfo.mobile = if (isMobile) 1 else 0
                            childInfo.gps = if (isGps) 1 else 0
                            childInfo.charging = if (isCharging) 1 else 0 //1 true
                            // Battery arrives as a fraction, for example 0.85, and is stored as a
                            // percentage, 85.
                            childInfo.battery = battery.toFloat() * 100F
                            childInfo.wifi = if (isWifi) 1 else 0
                            childInfo.updated_at = Date(time)
                            childInfo.startup = user.child?.last_location?.startup ?: null
                            childInfo.shutdown = user.child?.last_location?.shutdown ?: null

                            // The lookup is asynchronous and its callback may run after the writes
                            // below. It refreshes the UI only if that child is still selected.
                            if (childInfo.address == null || childInfo.address == "" || childInfo.address == "주소 정보가 없습니다." || newAddress) {
                                GeocodeUtil.getAddress(this, lat, lng) { resultAddress ->
                                    resultAddress?.let { addrItem ->
                                        var address = addrItem.address ?: ""
                                        childInfo.address = address.trim()
                                        user.last_location?.address = childInfo.address
                                        // 주소 변환 후
                                        if (selectedChildUser?.uid == user.uid) {
                                            mainUI.updateChildLocationData(user)
                                            mainUI.updateTextChildAddress(user)
                                        }
                                        LogApp.d("MainActivity", "주소변환 : $address")
                                    }

                                }
                            }

                            user.last_location = childInfo
                            childsItems[userIdx].last_location = childInfo

                            // Rewrites this child's entry in the persisted child list and also
                            // stores the fix under its own key.
                            val clsUser = TypeToken.getParameterized(List::class.java, FamilyItem::class.java).type
                            val childs = SharedUtils
                                .getList<FamilyItem>(getPrefs(), "childs", clsUser)
                            childs.forEach {
                                if(it.uid == user.uid){
                                    it.last_location = childInfo
                                }
                            }
                            SharedUtils.put(getPrefs(), "childs", childs)
                            SharedUtils.put(getPrefs(), "childs.${user.uid}.location", childInfo as Serializable)

                            // Keeps lastSelectedChildUser pointing at the selected user so the
                            // path updates below see the new fix.
                            if (selectedChildUser?.child?.uid == user.uid) {
                                selectedChildUser?.child?.last_location = childInfo
                                lastSelectedChildUser = selectedChildUser
                            }

                            runOnUiThread {
                                updateChildLiveOn()
                                LogApp.d("MainActivity", "runOnUiThread : childInfo")
                                mainUI.updateChildMarkerLocation(user, true)

                                if (lastSelectedChildUser?.uid == user.uid) {
                                    LogApp.d(
                                        "MainActivity",
                                        "runOnUiThread : childInfo updateHomePath"
                                    )

                                    // Help and home paths are redrawn only when stored help or
                                    // home data exists for the child.
                                    val clsHelp = TypeToken.get(HelpData::class.java).type
                                    val help = SharedUtils
                                        .getObject<HelpData>(getPrefs(), "childs.${user.uid}.help", clsHelp)

                                    help?.let {
                                        mainUI.updateHelpPath(user)
                                        mainUI.updateChildAddress(user.uid)
                                    }

                                    val clsHome = TypeToken.get(HomeData::class.java).type
                                    val home = SharedUtils
                                        .getObject<HomeData>(getPrefs(), "childs.${user.uid}.home", clsHome)

                                    home?.let {
                                        mainUI.updateHomePath(user)
                                        mainUI.updateChildAddress(user.uid)
                                        mainUI.updateChildHomeDistance(user)
                                    }
                                }

                                if(isChildFollwMode){
                                    if(lastSelectedChildUser?.uid ?: null == user.uid){
                                        mainUI.updateChildLocationData(user)
                                    }
                                }
                            }

                        } else {
                            runOnUiThread {
                                updateChildLiveOn(false)
                                loadingLiveState = 0
                            }
                        }
                    }
                }
            }
        }

        //위치 업데이트 요청
        if(isChildFollwMode){
            // In follow mode, after the listener is registered, asks for a fast location from the
            // selected child if it shares location.
            lastSelectedChildUser?.let { user ->
                if(user.is_shared_location == 1) {
                    user.child?.uid?.let { uid ->
                        findChildUser(uid)?.let { child ->
                            requestFastLocation(user)
                        }
                    }
                }
            }
        }
    }

    fun updateChildLiveOn(isUpdate: Boolean = true){
        // Cancels any pending off task before reposting, so only one is ever queued and each call
        // restarts the 300 ms delay.
        updateHandler.removeCallbacks(updateChildLiveOff)
        binding.appBarMain.contentMain.mainChildInfo.textViewDate.setBackgroundResource(if(isUpdate) R.drawable.bg_round_live_on  else R.drawable.bg_round_live_on_gray)
        updateHandler.postDelayed(updateChildLiveOff, 300L)
    }

    fun requestIgnoreBatteryOptimizations() {
        val packageName = packageName
        val status = PowerSaverHelper.getIfAppIsWhiteListedFromBatteryOptimizations(
            this,
            packageName
        )
        // Launches the whitelist request only when the app is not already whitelisted. A failure
        // to launch is printed and ignored.
        if (status == PowerSaverHelper.WhiteListedInBatteryOptimizations.NOT_WHITE_LISTED) {
            val intent = PowerSaverHelper.prepareIntentForWhiteListingOfBatteryOptimization(
                this,
                packageName,
                true
            )
            if (intent != null) {
                try {
                    openBatteryOptimizationsLauncher?.launch(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
