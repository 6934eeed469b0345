/*
 * Builds and drives the main screen's floating quick-menu and its map overlays for MainActivity.
 * loadQuickMenus merges default entries into the stored menu list, creates a button and a label
 * for each active entry, and hands each button to eventQuickMenu, which wires its tap action and
 * sets its first look from flags on the activity. Most state lives outside this class: show flags,
 * marker lists and polygon lists on the activity, and toggles and one-time notice flags in
 * SharedPreferences, which both sides read and write. District safe-zone polygons and CCTV markers
 * are rebuilt from stored or fetched data, and old overlays are cleared before new ones are drawn.
 * A Bluetooth LE collector restyles the SOS button; it starts only at the end of loadQuickMenus,
 * after that button exists.
 */
package kr.fenlevel.helpme.utils

import android.bluetooth.BluetoothManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.transition.ChangeBounds
import android.transition.Fade
import android.transition.Transition
import android.transition.TransitionSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kr.fenlevel.helpme.CctvViewFullActivity
import kr.fenlevel.helpme.ContactActivity
import kr.fenlevel.helpme.FamilySettingActivity
import kr.fenlevel.helpme.MainActivity
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.SafeDeviceStartActivity
import kr.fenlevel.helpme.ZoneQuickActivity
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.CctvData
import kr.fenlevel.helpme.api._model.MapDistrictData
import kr.fenlevel.helpme.api.cctv.CctvApi
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.databinding.ActivityMainBinding
import kr.fenlevel.helpme.dialog.AppBetaNoticeDialog
import kr.fenlevel.helpme.dialog.AppGuideDialog
import kr.fenlevel.helpme.dialog.AppLocationNoticeDialog
import kr.fenlevel.helpme.dialog.AppUpdateGuideDialog
import kr.fenlevel.helpme.dialog.ShareLocationDialog
import kr.fenlevel.helpme.dialog.ShareLocationInfoDialog
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.items.QuickMenuItem
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.map.ShareMap
import kr.fenlevel.helpme.service.HelpService2
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * prefs may be null. Reads in this class use null checks or safe calls with defaults, and writes
 * pass the same nullable value to SharedUtils.put.
 */
class MainUtils(val activity:MainActivity, val binding:ActivityMainBinding, val prefs:SharedPreferences?) {
    /**
     * True while district polygons are filled and their markers visible. It lets
     * onoffMapDistrictSafeZone touch overlays only when the requested state differs, and it is
     * reset to false each time the safe zone is shown.
     */
    private var isOnMapDistrictSafeZone = false

    /**
     * Clears any pending show and hide callbacks first, so repeated calls never stack delayed
     * update messages on the handler.
     */
    fun checkFirebaseAppUpdate() {
        activity.updateHandler.removeCallbacks(activity.showAppUpdateMessage)
        activity.updateHandler.removeCallbacks(activity.hideAppUpdateMessage)

        // When the configured base URL lacks the expected prefix, the update badge shows at once
        // and the message is posted after 2000 ms, with no remote lookup.
        if(!ApiConfig.BASE_URL(activity).startsWith("https://api.service.example/")) {
            activity.mainUI.showNewUpdateApp(true)
            activity.updateHandler.postDelayed(activity.showAppUpdateMessage, 2000)
            return;
        }

        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // A builder with no options keeps the library's default fetch settings.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .build()

        remoteConfig.setConfigSettingsAsync(configSettings)
        // Keys the fetch does not supply fall back to the bundled XML defaults. A failed fetch
        // makes the listener below do nothing.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_default)
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener {
                if (it.isSuccessful) {
                    val appVersionCode = remoteConfig.getLong("app_version_code")
                    LogApp.d("RepeatLocationReceiver", "appVersionCode : $appVersionCode == VERSION_CODE : 1023")

                    // Only a remote code strictly greater than the built-in 1023 triggers the
                    // badge. For example, 1024 shows it and 1023 does not.
                    if (appVersionCode > 1023L) {
                        activity.mainUI.showNewUpdateApp(true)
                        activity.updateHandler.postDelayed(activity.showAppUpdateMessage, 2000)
                    }
                }
            }
    }

    /**
     * Shown while the flag is unset or prefs is null; with null prefs it appears on every call.
     * The flag is written only from the dialog's own callback, and outside taps and back cannot
     * dismiss it.
     */
    fun showBetaNotice() {
        if(prefs == null || !prefs.getBoolean("app.isAppBetaNoticeShow", false)) {
            val dialog = AppBetaNoticeDialog(activity) {
                SharedUtils.put(prefs, "app.isAppBetaNoticeShow", true)
            }

            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.show()
        }
    }

    /**
     * Keyed by menu code and filled by loadQuickMenus. The BLE observer looks up "SOS" here, so
     * the entry exists only when that menu is active.
     */
    val quickMenuButtons = mutableMapOf<String, ImageButton>()
    val quickMenuTexts = mutableMapOf<String, TextView>()
    /**
     * Inflated once and shared as the icon view of every CCTV marker created in updateCctvData.
     */
    val cctvIconView: View = activity.layoutInflater.inflate(R.layout.marker_cctv, null)
    /**
     * Reads the stored menu list and merges in six defaults whose code is missing, leaving the
     * user's order and active flags as they were. The merged list is saved back so new defaults
     * persist, then a button and a label are created for each active entry whose code is not in
     * the hidden set.
     */
    fun loadQuickMenus() {
        val type = TypeToken.getParameterized(List::class.java, QuickMenuItem::class.java).type
        val quickMenus = SharedUtils.getList<QuickMenuItem>(prefs, "quickMenus", type)

        addQuickMenu(quickMenus, QuickMenuItem("HelpMe", R.id.btnHelpMe, R.id.textHelpMe, "", "", "구조요청"))
        // Inserted at index 1 when missing. By this point the list holds at least HelpMe, so index
        // 1 is always in range.
        addQuickMenu(quickMenus, QuickMenuItem("PoliceBot", R.id.btnPoliceBot, R.id.textPoliceBot, "", "", "경찰청 상담챗봇"), 1)
        addQuickMenu(quickMenus, QuickMenuItem("Share", R.id.btnShare, R.id.textShare, "", "", "실시간 위치공유"))
        addQuickMenu(quickMenus, QuickMenuItem("Cctv", R.id.btnCctv, R.id.textCctv, "", "", "CCTV"))
        addQuickMenu(quickMenus, QuickMenuItem("Home", R.id.btnHome, R.id.textHome, "", "", "안심귀가"))
        addQuickMenu(quickMenus, QuickMenuItem("SOS", R.id.btnSOS, R.id.textSOS, "", "", "도와줘링"))

        SharedUtils.put(prefs, "quickMenus", quickMenus)

        // quickNum counts only entries that are actually shown, so inactive or hidden entries
        // leave no gaps in the two-column grid. For example, the third shown entry gets 2, which
        // places it in the left column, second row.
        if(quickMenus.size > 0) {
            var quickNum = 0
            quickMenus.forEach { quickMenu ->
                if(quickMenu.active) {
                    when(quickMenu.code) {
                        "Owl", "FindMask", "BlindScreen", "Map", "Corona19", "MapDistrictSafeZone" -> {
                            // These menus are not shown
                        }
                        else -> {
                            // The button is placed first, then its label is built with the same
                            // position index so the two line up.
                            val quickBtn = addQuickMenu(quickNum, quickMenu.btnId, quickMenu.code)
                            quickMenuButtons[quickMenu.code] = quickBtn

                            val quickText = addQuickMenuText(quickNum, quickMenu.textId, quickMenu.code, quickMenu.name)
                            quickMenuTexts[quickMenu.code] = quickText

                            // Listeners are wired after the view exists, and the initial tint or
                            // icon is applied from current flags.
                            eventQuickMenu(quickMenu.code, quickBtn)

                            quickNum++
                        }
                    }
                }
            }
        }

        // Each load replaces the previous collector on the activity's lifecycle scope.
        observeBleDevicesHasConnected()
    }

    /**
     * Returns true only when the adapter and its LE scanner both exist and the adapter is enabled.
     * Any exception is logged and treated as enabled.
     */
    fun isBluetoothEnabled(): Boolean {
        try {
            val manager = activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            val bluetoothAdapter = manager.adapter
            return bluetoothAdapter != null && bluetoothAdapter.bluetoothLeScanner != null && bluetoothAdapter.isEnabled
        }catch (e:Exception) {
            LogApp.d("SosBellDeviceActivity", "error : ${e.message}")
            return true
        }
    }
    private var bleObserveJob: Job? = null
    /**
     * Cancels the previous collector first, so a reloadQuickMenu call never leaves two collectors
     * styling the same button. The registered-device map is reduced to whether any device reports
     * connected.
     */
    private fun observeBleDevicesHasConnected() {
        bleObserveJob?.cancel()
        bleObserveJob = activity.lifecycleScope.launch {
            activity.bleManager.registeredDevices
                .map { startRegisteredDevices -> startRegisteredDevices.filter { it.value.connected }.isNotEmpty() }
                .collect { isConnect ->
                    val isConnect = if(!isBluetoothEnabled()) false else isConnect

                    // The lookup is null when SOS is inactive, and the safe calls then skip
                    // styling. Padding is set again after each background swap because a new
                    // background drawable can replace the view's padding.
                    val quickSOS = quickMenuButtons["SOS"]
                    quickSOS?.setBackgroundResource(if(isConnect) R.drawable.bg_round_quick_sos else R.drawable.bg_round_quick_menu)
                    quickSOS?.scaleType = ImageView.ScaleType.CENTER_CROP
                    quickSOS?.setPadding(activity.toDp(8f), activity.toDp(8f), activity.toDp(8f), activity.toDp(8f))

                    val quickSOSText = quickMenuTexts["SOS"]
                    quickSOSText?.setBackgroundResource(if(isConnect) R.drawable.bg_round_quick_sos else R.drawable.bg_box_black)
                    quickSOSText?.setPadding(activity.toDp(10f), activity.toDp(5.5f), activity.toDp(10f), activity.toDp(5.5f))
                    quickSOSText?.minHeight = activity.toDp(28f)
                }
        }
    }

    /**
     * Sets the tap action for one menu code and, for toggle-style codes, applies the current state
     * immediately so rebuilt buttons match it. A code with no branch gets no listener.
     */
    fun eventQuickMenu(code: String, button: ImageButton) {
        when(code) {
            "Map" -> {
                // A tap only re-applies the tint from isShowDanger; this branch never changes that
                // flag.
                button.setOnClickListener {
                    if(activity.isShowDanger) {
                        button.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.yellow_light))
                    } else {
                        button.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(activity, android.R.color.white))
                    }
                }

                if(activity.isShowDanger) {
                    button.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.yellow_light))
                } else {
                    button.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(activity, android.R.color.white))
                }
            }
            "SOS" -> {
                button.setOnClickListener {
                    // NEW_TASK and CLEAR_TOP bring an existing instance of the target screen
                    // forward and clear the activities above it, instead of stacking a duplicate.
                    val intent = Intent(activity.applicationContext, SafeDeviceStartActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    activity.startActivity(intent)
                }
            }
            "HelpMe" -> {
                button.setOnClickListener {
                    // Guardians are read from the "parents" list. An empty list opens a confirm
                    // dialog that routes to the contact screen with position 1, and no help
                    // request starts.
                    val typeFamilyList: Type = TypeToken.getParameterized(List::class.java, FamilyItem::class.java).type
                    val familyList = SharedUtils.getList<FamilyItem>(prefs, "parents", typeFamilyList)

                    if(familyList.size == 0) {
                        DialogUtils.confirm(activity, "보호자등록", "보호자를 먼저 등록해 주세요.") { _, _ ->
                            val intent = Intent(activity.applicationContext, ContactActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            intent.putExtra("title", "보호자 선택")
                            intent.putExtra("position", 1)
                            activity.startActivity(intent)
                        }
                        return@setOnClickListener
                    }

                    helpMe()
                }
            }
            "Share" -> {
                button.setOnClickListener {
                    // When both flags are true, the info dialog is shown, cached on the activity
                    // and reused. When sharing has started but is not ready, a tap does nothing.
                    // When sharing has not started, a new share dialog opens.
                    val ready = prefs?.getBoolean("service.share.location.ready", false) ?: false
                    val share = prefs?.getBoolean("service.share.location.start", false) ?: false
                    if(share && ready) {
                        if(activity.shareLocationInfoDialog == null) {
                            activity.shareLocationInfoDialog = ShareLocationInfoDialog(activity)
                        }

                        activity.shareLocationInfoDialog?.show()
                    }else{
                        if(!share) {
                            ShareLocationDialog(activity).show()
                        }
                    }
                }
            }
            "MapDistrictSafeZone" -> {
                button.setOnClickListener {
                    // Toggles the overlay first, then restyles through a fixed view id rather than
                    // the button parameter. The new background follows the flag as it stands after
                    // the toggle.
                    showMapDistrictSafeZone(!activity.isShowMapDistrictSafeZone)

                    if(activity.isShowMapDistrictSafeZone) {
                        activity.findViewById<ImageButton>(R.id.btnMapDistrictSafeZone).setBackgroundResource(R.drawable.bg_round_quick_safe_zone)
                    } else {
                        activity.findViewById<ImageButton>(R.id.btnMapDistrictSafeZone).setBackgroundResource(R.drawable.bg_round_quick_menu)
                    }
                }

                if(activity.isShowMapDistrictSafeZone) {
                    activity.findViewById<ImageButton>(R.id.btnMapDistrictSafeZone).setBackgroundResource(R.drawable.bg_round_quick_safe_zone)
                } else {
                    activity.findViewById<ImageButton>(R.id.btnMapDistrictSafeZone).setBackgroundResource(R.drawable.bg_round_quick_menu)
                }
            }
            "FindMask" -> {
                button.setOnClickListener {
                    // showBuyMaskMarkers only records the flag, so the tint is the only visible
                    // change.
                    showBuyMaskMarkers(!activity.isShowBuyMask)
                    if(activity.isShowBuyMask) {
                        button.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.yellow_light))
                    } else {
                        button.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(activity, android.R.color.white))
                    }
                }

                if(activity.isShowBuyMask) {
                    button.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.yellow_light))
                } else {
                    button.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(activity, android.R.color.white))
                }
            }
            "Corona19" -> {
                // A tap re-reads isShowCorona19 for the tint but never changes that flag.
                button.setOnClickListener {
                    if(activity.isShowCorona19) {
                        button.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.yellow_light))
                    } else {
                        button.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(activity, android.R.color.white))
                    }
                }

                if(activity.isShowCorona19) {
                    button.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.yellow_light))
                } else {
                    button.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(activity, android.R.color.white))
                }
            }
            "Owl" -> {
                button.setOnClickListener {
                    // Flips the flag and attaches or detaches every volunteer marker, then tints
                    // the button to match.
                    showVolunteeMarkers(!activity.isShowVoluntee)
                    if(activity.isShowVoluntee) {
                        button.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.yellow_light))
                    } else {
                        button.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(activity, android.R.color.white))
                    }
                }

                if(activity.isShowVoluntee) {
                    button.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.yellow_light))
                } else {
                    button.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(activity, android.R.color.white))
                }
            }
            "Cctv" -> {
                // Restores the persisted choice before wiring, so the icon starts in the saved
                // state. This branch itself loads no markers; they load only when showCctvMarkers
                // runs.
                activity.isShowCctv = prefs?.getBoolean("isShowCctv", false) ?: false

                button.setOnClickListener {
                    showCctvMarkers(!activity.isShowCctv)

                    if(activity.isShowCctv) {
                        button.setImageResource(R.drawable.ic_quick_cctv_on)
                    } else {
                        button.setImageResource(R.drawable.ic_quick_cctv)
                    }
                }

                if(activity.isShowCctv) {
                    button.setImageResource(R.drawable.ic_quick_cctv_on)
                } else {
                    button.setImageResource(R.drawable.ic_quick_cctv)
                }
            }
            "Home" -> {
                button.setOnClickListener {
                    showZoneDialog()
                }
            }
            "BlindScreen" -> {
                button.setOnClickListener {
                    // The flag is flipped and persisted on every tap. The initial tint below is
                    // read from prefs, not from the activity flag.
                    activity.isShowBlindScreen = !activity.isShowBlindScreen
                    SharedUtils.put(prefs, "blind.screen", activity.isShowBlindScreen)

                    if(activity.isShowBlindScreen) {
                        button.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.yellow_light))
                    } else {
                        button.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(activity, android.R.color.white))
                    }
                }

                if(prefs?.getBoolean("blind.screen", false) == true) {
                    button.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.yellow_light))
                } else {
                    button.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(activity, android.R.color.white))
                }
            }
            "PoliceBot" -> {
                // Opens the page through the system view intent. When no app can handle it,
                // ActivityNotFoundException is caught and a message is shown.
                button.setOnClickListener {
                    try {
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://safe182.go.kr:8071/bada")))
                    }catch (e:ActivityNotFoundException) {
                        DialogUtils.message(activity, "설치된 인터넷 앱이 없습니다. 설치후 다시 시도해 주세요.")
                    }
                }
            }
        }
    }


    /**
     * Ignored while activity.isHelpMe is set, so repeated taps do not start the service again.
     */
    fun helpMe() {
        if (activity.isHelpMe) return

        startHelpMeService()
    }

    fun startHelpMeService() {
        // The service receives helpType "default" as an extra.
        val intent = Intent(activity, HelpService2::class.java)
        intent.putExtra("helpType", "default")
        activity.startService(intent)
    }

    /**
     * Assigning the map shows a marker and null hides it. Markers stay in the list either way, so
     * they can be shown again without being recreated.
     */
    fun showVolunteeMarkers(isShow: Boolean) {
        activity.isShowVoluntee = isShow
        activity.volunteerMarkers.forEach {
            if(isShow) {
                it.map = activity.shareMap
            } else {
                it.map = null
            }
        }
    }

    /**
     * Showing rebuilds all district overlays through loadMapDistrictSafeZone, which clears the old
     * ones first. Hiding detaches and clears polygons and markers, then recentres on the current
     * location at zoom 17 when a location is known.
     */
    fun showMapDistrictSafeZone(isShow: Boolean) {
        activity.isShowMapDistrictSafeZone = isShow

        if(isShow) {
            // Reset so that the next onoffMapDistrictSafeZone(true) applies the fill and marker
            // visibility again, even though a fresh load already draws them filled.
            isOnMapDistrictSafeZone = false
            loadMapDistrictSafeZone()
        } else {
            activity.mapDistrictPolygons.forEach {
                it.map = null
            }
            activity.mapDistrictPolygons.clear()

            activity.mapDistrictMarkers.forEach {
                it.map = null
            }
            activity.mapDistrictMarkers.clear()

            activity.currentMyLocation?.let {
                activity.shareMap?.moveLocationScrollZoom(ShareMap.SharePosition(it.latitude, it.longitude), 17.0)
            }
        }
    }

    /**
     * Hiding sets the fill to color 0, which is fully transparent, so only the outline stays
     * visible. Markers are hidden but stay in the list and on the map.
     */
    fun onoffMapDistrictSafeZone(isShow: Boolean) {
        if(isOnMapDistrictSafeZone != isShow) {
            isOnMapDistrictSafeZone = isShow
            if(isShow) {
                activity.mapDistrictPolygons.forEach {
                    it.color = Color.parseColor("#117400ad")                      //영역색
                }
                activity.mapDistrictMarkers.forEach {
                    it.isVisible = true
                }
            } else {
                activity.mapDistrictPolygons.forEach {
                    it.color = 0                      //영역색
                }
                activity.mapDistrictMarkers.forEach {
                    it.isVisible = false
                }
            }
        }
    }

    /**
     * Clears existing overlays even when the map is null. With a map, it draws every stored
     * district with one marker at its centre, then fits the camera to all ring points with 200
     * padding unless isCameraUpdate is false.
     */
    fun loadMapDistrictSafeZone(isCameraUpdate: Boolean = true) {
        activity.mapDistrictPolygons.forEach {
            it.map = null
        }
        activity.mapDistrictPolygons.clear()

        activity.mapDistrictMarkers.forEach {
            it.map = null
        }
        activity.mapDistrictMarkers.clear()

        activity.shareMap?.let { shareMap ->
            val type: Type = TypeToken.getParameterized(List::class.java, MapDistrictData::class.java).type
            val mapDistrictSafeZoneData = SharedUtils.getList<MapDistrictData>(prefs, "map.district.safezone", type)


            val bounds = shareMap.createBoundsBuilder()
            mapDistrictSafeZoneData.forEach {
                // Geometry comes from the stored JSON as untyped nested lists. A Polygon is a list
                // of rings, and a MultiPolygon is a list of polygons, each drawn on its own. Any
                // other type draws no polygon but still gets a marker.
                val coordinates = it.geometry["coordinates"] as ArrayList<*>
                val type = it.geometry["type"] as String

                if (type == "Polygon") {
                    drawMapDistrictPoliygon(shareMap, coordinates, bounds)
                }

                if (type == "MultiPolygon") {
                    coordinates.forEach { coordinate ->
                        drawMapDistrictPoliygon(shareMap, coordinate as ArrayList<*>, bounds)
                    }
                }

                // Codes longer than two characters add the district name before the fixed suffix,
                // while a two-character code gets the suffix alone. The marker uses the first two
                // characters for the icon and name lookups, so each code needs at least two.
                var title = if (it.code.length > 2) "${it.name} " else ""
                title += "도와줘 보호지역"
                drawMapDistrictMarker(
                    shareMap,
                    ShareMap.SharePosition((it.center[1]).toFloat().toDouble(), (it.center[0]).toFloat().toDouble()),
                    it.code.substring(0, 2), title
                )
            }

            // The bounds are empty when no polygon points were read, and fitting is skipped in
            // that case.
            if (isCameraUpdate && !bounds.isEmpty) {
                shareMap.moveCameraFitBounds(bounds.bounds, 200)
            }
        }
    }

    /**
     * Creates and attaches the marker, then hands it to updateMapDistrictMarkerView, which builds
     * its view and records it for later clearing.
     */
    fun drawMapDistrictMarker(shareMap: ShareMap, location:ShareMap.SharePosition, code: String, title:String) {
        val markerLocal = shareMap.createMarker()
        markerLocal.position = location
        markerLocal.map = shareMap
        updateMapDistrictMarkerView(markerLocal, code, title)
    }

    /**
     * Inflates a fresh view per marker. The name comes from the code, and the icon is found by
     * name; for example, code "26" gives "local_003". Adding to mapDistrictMarkers here is what
     * lets hide, reload and onoff reach every district marker.
     */
    fun updateMapDistrictMarkerView(markerLocal: ShareMap.ShareMarker, code: String, title:String) {
        val markerLocalView = activity.layoutInflater.inflate(R.layout.marker_district, null)
        val markerLocalName = markerLocalView.findViewById<TextView>(R.id.name)
        val markerLocalTitle = markerLocalView.findViewById<TextView>(R.id.title)
        val markLoaclLocalIcon = markerLocalView.findViewById<ImageView>(R.id.localIcon)

        markerLocalName.text = convertMapDistrictName(code)
        markerLocalTitle.text = title
        markLoaclLocalIcon.setImageResource(getDrawableResourceId("local_${convertMapDistrictCode(code)}"))

        markerLocal.iconView = markerLocalView
        activity.mapDistrictMarkers.add(markerLocal)
    }

    // Region code to the suffix of its "local_" drawable
    fun convertMapDistrictCode(code: String): String {
        return when(code) {
            "11" -> "002"
            "26" -> "003"
            "27" -> "004"
            "28" -> "005"
            "29" -> "006"
            "30" -> "007"
            "31" -> "008"
            "36" -> "009"
            "41" -> "010"
            "42" -> "011"
            "43" -> "012"
            "44" -> "013"
            "45" -> "014"
            "46" -> "015"
            "47" -> "016"
            "48" -> "017"
            "50" -> "018"
            else -> "002"
        }
    }

    /**
     * Unknown codes fall back to the same entry as "11", as convertMapDistrictCode does, so a
     * marker's name and icon stay consistent.
     */
    fun convertMapDistrictName(code: String): String {
        return when(code) {
            "11" -> "서울특별시"
            "26" -> "부산광역시"
            "27" -> "대구광역시"
            "28" -> "인천광역시"
            "29" -> "광주광역시"
            "30" -> "대전광역시"
            "31" -> "울산광역시"
            "36" -> "세종특별자치시"
            "41" -> "경기도"
            "42" -> "강원도"
            "43" -> "충청북도"
            "44" -> "충청남도"
            "45" -> "전라북도"
            "46" -> "전라남도"
            "47" -> "경상북도"
            "48" -> "경상남도"
            "50" -> "제주특별자치도"
            else -> "서울특별시"
        }
    }

    /**
     * Only the first ring of each polygon is drawn; any further rings are ignored. Each point is
     * longitude first and cast to Double, the type Gson gives JSON numbers in untyped lists. Every
     * point also widens the shared bounds, and a polygon with no points creates no overlay.
     */
    fun drawMapDistrictPoliygon(shareMap: ShareMap, coordinates: ArrayList<*>, bounds: ShareMap.ShareBounds.Builder) {
        val coords: ArrayList<ShareMap.SharePosition> = ArrayList()
        if(coordinates.size > 0) {
            (coordinates[0] as ArrayList<*>).forEach { coordinate ->
                val coordinate = coordinate as ArrayList<*>
                val lat = coordinate[1] as Double
                val lng = coordinate[0] as Double

                coords.add(ShareMap.SharePosition(lat, lng))
                bounds.include(ShareMap.SharePosition(coordinate[1] as Double, coordinate[0] as Double))
            }
        }

        if(coords.size > 0) {
            val polygon = shareMap.createPolygonOverlay()
            polygon.coords = coords
            polygon.color = Color.parseColor("#117400ad")                      //영역색
            polygon.outlineColor = Color.parseColor("#7400ad")                 //테두리색
            polygon.width = 10
            polygon.map = activity.shareMap                             //지도에 그리기

            // Recorded on the activity so that hiding, reloading and onoff can detach or recolour
            // every polygon.
            activity.mapDistrictPolygons.add(polygon)
        }
    }

    /**
     * Stores the flag only; no markers are touched here.
     */
    fun showBuyMaskMarkers(isShow: Boolean) {
        activity.isShowBuyMask = isShow
    }


    /**
     * Persists the choice so the Cctv branch of eventQuickMenu restores it later. Showing fetches
     * cameras for the visible area, and hiding detaches and forgets all CCTV markers.
     */
    fun showCctvMarkers(isShow: Boolean) {
        activity.isShowCctv = isShow
        SharedUtils.put(prefs, "isShowCctv", isShow)
        if(isShow) {
            loadCctvData()
        } else {
            activity.cctvMarkers.forEach {
                it.map = null
            }
            activity.cctvMarkers.clear()
        }
    }

    /**
     * Requests cameras inside the visible map bounds at the current zoom and applies the reply in
     * updateCctvData. Nothing is requested when the map or its bounds are null. When the flag is
     * off, all markers are cleared instead.
     */
    fun loadCctvData() {
        // This first zoom read is only logged; the request uses the second read below.
        val zoomLevel = activity.shareMap?.zoom ?: 0.0
        LogApp.d("MainActivity", "zoomLevel : $zoomLevel")

        if(!activity.isShowCctv) {
            activity.cctvMarkers.forEach {
                it.map = null
            }
            activity.cctvMarkers.clear()
            return
        }

        val bounds = activity.shareMap?.contentBounds
        if(bounds != null) {
            // The corners are asserted non-null once bounds exist.
            val longitudeMin = bounds.southWest!!.longitude
            val latitudeMin = bounds.southWest!!.latitude
            val longitudeMax = bounds.northEast!!.longitude
            val latitudeMax = bounds.northEast!!.latitude

            val zoomLevel = activity.shareMap?.zoom ?: 0.0
            LogApp.d("MainActivity", "zoomLevel : $zoomLevel")

            ServerApi.getInstance(activity).create(CctvApi::class.java)
                .cctvList(longitudeMin, longitudeMax, latitudeMin, latitudeMax, zoomLevel)
                .enqueue(object : Callback<ApiResult<ArrayList<CctvData>>> {
                    // A failed request is only logged, and existing markers stay as they were.
                    override fun onFailure(call: Call<ApiResult<ArrayList<CctvData>>>, t: Throwable) {
                        LogApp.d("ServiceApi", "onFailure : ${t.message}")
                    }

                    override fun onResponse(
                        call: Call<ApiResult<ArrayList<CctvData>>>,
                        response: Response<ApiResult<ArrayList<CctvData>>>
                    ) {
                        // The body is null on an HTTP error. updateCctvData then receives null and
                        // removes every marker, since nothing in an empty result matches. Retrofit
                        // delivers this callback on the Android main thread by default, where
                        // marker changes are made.
                        val result = response.body()

                        updateCctvData(result?.data)
                    }
                })
        }

    }

    /**
     * Checks the flag again, because the user may turn CCTV off while a request is pending. The
     * reply is then diffed against existing markers.
     */
    fun updateCctvData(result: java.util.ArrayList<CctvData>?) {
        if(!activity.isShowCctv) {
            activity.cctvMarkers.forEach {
                it.map = null
            }
            activity.cctvMarkers.clear()
            return
        }

        val filterCctv = java.util.ArrayList<CctvData>()
        if(result != null) {
            filterCctv.addAll(result)
        }

        LogApp.d("MainUtils", "filterCctv size : ${filterCctv.size}")

        // Keep markers still in the result, drop the rest; only new items get new markers
        val reloadCctvMarkers = mutableListOf<ShareMap.ShareMarker>()
        activity.cctvMarkers.forEach {
            // Every tracked CCTV marker carries a CctvData tag, set in the creation loop below, so
            // this cast holds. Matching uses CctvData equality. A kept marker receives the fresh
            // instance, and its match is removed so no duplicate marker is created. For example,
            // markers A and B with result B and C drop A, keep B and create C.
            val value = it.tag as CctvData
            if(filterCctv.contains(value)) {
                it.tag = filterCctv[filterCctv.indexOf(value)]
                reloadCctvMarkers.add(it)
                filterCctv.remove(value)
            } else {
                it.map = null
            }
        }
        activity.cctvMarkers.clear()
        activity.cctvMarkers.addAll(reloadCctvMarkers)

        activity.shareMap?.let { shareMap ->
            filterCctv.forEach {
                val marker = shareMap.createMarker()
                // An item with a null latitude or longitude throws here.
                marker.position = ShareMap.SharePosition(it.latitude!!, it.longitude!!)
                marker.tag = it
                // Every CCTV marker shares this one view instance.
                marker.iconView = cctvIconView
                marker.map = activity.shareMap

                // The tag is read at tap time, so a kept marker opens its latest data. Returning
                // true marks the click as handled.
                marker.setOnClickListener { shareMarker ->
                    val cctv = shareMarker.tag as CctvData
                    val url = "${ApiConfig.CCTV_URL(activity)}?cctv_id=${cctv.cctv_id}"
                    LogApp.d("MainUtils", url)
                    val intent = Intent(activity, CctvViewFullActivity::class.java)
                    intent.putExtra("title", cctv.cctv_name)
                    intent.putExtra("disableChangeTitle", true)
                    intent.putExtra("url", url)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    activity.startActivity(intent)

                    true
                }

                activity.cctvMarkers.add(marker)
            }
        }
    }

    /**
     * Null coordinates become 0.0, and zoom 0.0 is passed to moveLocationScrollZoom together with
     * the optional callback.
     */
    fun moveLocationScroll(latitude: Double?, longitude: Double?, callback: (() -> Unit)? = null) {
        activity.shareMap?.let { shareMap ->
            val location = ShareMap.SharePosition(latitude ?: 0.0, longitude ?: 0.0)
            activity.shareMap?.moveLocationScrollZoom(location, 0.0, callback)
        }
    }

    /**
     * Same as moveLocationScroll but passes zoom 17, the level also used when the safe zone is
     * hidden.
     */
    fun moveLocation(latitude: Double?, longitude: Double?, callback: (() -> Unit)? = null) {
        activity.shareMap?.let { shareMap ->
            val location = ShareMap.SharePosition(latitude ?: 0.0, longitude ?: 0.0)
            activity.shareMap?.moveLocationScrollZoom(location, 17.0, callback)
        }
    }

    /**
     * getIdentifier returns 0 when no drawable has this name. -1 comes back only when a lookup
     * throws.
     */
    fun getDrawableResourceId(name:String) : Int {
        try{
            return activity.resources.getIdentifier(name, "drawable", activity.packageName)
        }catch (e:Exception) {
            e.printStackTrace()
            return -1
        }
    }

    /**
     * Tests the raw stored JSON rather than a parsed list: a missing key counts as "[]", and only
     * an exact "[]" string counts as no guardians.
     */
    fun showZoneDialog() {
        val familyList = prefs?.getString("parents", "[]") ?: "[]"
        if(familyList == "[]") {
            DialogUtils.message(activity, "안심귀가를 사용하려면 보호자를 등록해 주세요."){ _, _ ->
                val intent = Intent(activity.applicationContext, FamilySettingActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                activity.startActivity(intent)
            }
        } else {
            val intent = Intent(activity.applicationContext, ZoneQuickActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.startActivity(intent)
        }
    }

    /**
     * The label goes into the separate text layout at the same grid slot as its button. An even
     * pos goes to the left column and an odd pos to the right. The top margin is (pos/2)*50+65 dp
     * with integer division, so pos 3 gives row 1 and 115 dp. The label is created INVISIBLE;
     * nothing here makes it visible.
     */
    fun addQuickMenuText(pos: Int, id: Int, code: String, name: String): TextView {
        val isRight = pos % 2 != 0

        val quickText = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val scale = activity.resources.displayMetrics.density

        quickText.width = ViewGroup.LayoutParams.WRAP_CONTENT
        quickText.height = ViewGroup.LayoutParams.WRAP_CONTENT
        quickText.topMargin = (((pos / 2) * 50 + 65) * scale).toInt()

        quickText.topToTop = ConstraintLayout.LayoutParams.PARENT_ID


        if(isRight) {
            quickText.rightMargin = activity.toDp(16f)

            quickText.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            // Setting the opposite-edge constraint to UNSET keeps only one horizontal anchor.
            quickText.rightToLeft = ConstraintLayout.LayoutParams.UNSET
        }else {
            quickText.leftMargin = activity.toDp(16f)

            quickText.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            quickText.leftToRight = ConstraintLayout.LayoutParams.UNSET
        }

        val quickBtnText = TextView(activity)

        quickBtnText.id = id
        quickBtnText.settingQuickText(code)
        quickBtnText.text = name
        quickBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.resources.getDimension(R.dimen.font_level0))
        quickBtnText.setPadding(activity.toDp(10f), activity.toDp(5.5f), activity.toDp(10f), activity.toDp(5.5f))
        quickBtnText.minHeight = activity.toDp(28f)
        quickBtnText.setTextColor(ContextCompat.getColor(activity, android.R.color.white))
        quickBtnText.typeface = ResourcesCompat.getFont(activity, R.font.paperlogy_medium)

        quickBtnText.layoutParams = quickText
        quickBtnText.visibility = View.INVISIBLE

        val helpMeConstraintLayout = binding.appBarMain.contentMain.quickBtnsText.constraintQuickButtonsTextLayout
        helpMeConstraintLayout.addView(quickBtnText)

        return quickBtnText
    }


    /**
     * A member extension, so it can be called only inside MainUtils. A code with no branch gets no
     * image but still gets the default round background.
     */
    fun ImageView.settingQuickImage(code: String) {
        when(code) {
            "HelpMe" -> setImageResource(R.drawable.ic_quick_emergency)
            "MapDistrictSafeZone" -> setImageResource(R.drawable.ic_map_district)
            "FindMask" -> setImageResource(R.drawable.ic_find_mask)
            "Corona19" -> setImageResource(R.drawable.ic_corona_19)
            "Map" -> setImageResource(R.drawable.ic_quick_map)
            "Owl" -> setImageResource(R.drawable.ic_quick_owl)
            "SOS" -> setImageResource(R.drawable.ic_quick_safe_device)
            "Cctv" -> setImageResource(R.drawable.ic_quick_cctv)
            "Home" -> setImageResource(R.drawable.ic_quick_safe_return)
            "Share" -> setImageResource(R.drawable.ic_quick_share_location)
            "BlindScreen" -> setImageResource(R.drawable.ic_bliend_screen)
            "PoliceBot" -> setImageResource(R.drawable.ic_quick_police)
        }

        if(code == "HelpMe") {
            setBackgroundResource(R.drawable.bg_round_quick_help_me)
        }else if(code == "PoliceBot") {
            setBackgroundResource(R.drawable.bg_round_quick_blue_police)
        } else {
            setBackgroundResource(R.drawable.bg_round_quick_menu)
        }
    }

    /**
     * HelpMe and PoliceBot get their own backgrounds; every other code gets the default black box.
     */
    fun TextView.settingQuickText(code: String) {
        if(code == "HelpMe") {
            setBackgroundResource(R.drawable.bg_round_red)
        }else if(code == "PoliceBot") {
            setBackgroundResource(R.drawable.bg_round_quick_blue_police)
        } else {
            setBackgroundResource(R.drawable.bg_box_black)
        }
    }

    /**
     * Adds the item only when no entry shares its code. The default index -1 appends, and any
     * index from 0 up inserts there and shifts later entries back.
     */
    fun addQuickMenu(quickMenus: ArrayList<QuickMenuItem>, menu: QuickMenuItem, index: Int = -1) {
        val find = quickMenus.filter { it.code == menu.code }

        if(find.isEmpty()) {
            if(index > -1) {
                quickMenus.add(index, menu)
            } else {
                quickMenus.add(menu)
            }
        }
    }

    /**
     * The button is 40 dp square. Its top margin is floor(quickNum/2)*50+60 dp, so quickNum 5
     * gives row 2 at 160 dp in the right column. Labels use 65 instead of 60, placing each one 5
     * dp lower than its button.
     */
    fun addQuickMenu(quickNum: Int, id: Int, code: String):ImageButton {
        val isRight = quickNum % 2 != 0

        val helpMeLayoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        helpMeLayoutParams.width = activity.toDp(40f)
        helpMeLayoutParams.height = activity.toDp(40f)
        helpMeLayoutParams.topMargin = activity.toDp(Math.floor((quickNum / 2f).toDouble()).toFloat() * 50f + 60f)

        helpMeLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID

        if(isRight) {
            helpMeLayoutParams.rightMargin = activity.toDp(10f)

            helpMeLayoutParams.leftToRight = ConstraintLayout.LayoutParams.PARENT_ID
        }else {
            helpMeLayoutParams.leftMargin = activity.toDp(10f)

            helpMeLayoutParams.rightToLeft = ConstraintLayout.LayoutParams.PARENT_ID
        }

        val quickBtn = ImageButton(activity)
        quickBtn.id = id
        quickBtn.settingQuickImage(code)
        quickBtn.elevation = 10f
        quickBtn.layoutParams = helpMeLayoutParams
        quickBtn.scaleType = ImageView.ScaleType.CENTER_CROP
        quickBtn.setPadding(activity.toDp(8f), activity.toDp(8f), activity.toDp(8f), activity.toDp(8f))

        val helpMeConstraintLayout = binding.appBarMain.contentMain.quickBtns.constraintQuickButtonsLayout
        helpMeConstraintLayout.addView(quickBtn)

        return quickBtn
    }

    /**
     * Both layouts are emptied before rebuilding, so new views never stack on old ones with the
     * same ids. The button and label maps are overwritten per code, not cleared.
     */
    fun reloadQuickMenu() {
        val helpMeConstraintLayout = binding.appBarMain.contentMain.quickBtns.constraintQuickButtonsLayout
        val helpMeConstraintTextLayout = binding.appBarMain.contentMain.quickBtnsText.constraintQuickButtonsTextLayout

        helpMeConstraintLayout.removeAllViews()
        helpMeConstraintTextLayout.removeAllViews()

        loadQuickMenus()
    }

    /**
     * Same one-time pattern as showBetaNotice, keyed on its own flag.
     */
    fun showGuide() {
        if(prefs == null || !prefs.getBoolean("app.isAppGuideShow", false)) {
            val dialog = AppGuideDialog(activity) {
                SharedUtils.put(prefs, "app.isAppGuideShow", true)
            }

            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.show()
        }
    }

    /**
     * After its flag is saved, the callback chains to showGuide, which shows only if the guide
     * flag is still unset. A first-time user therefore sees the two dialogs one after the other.
     */
    fun showUpdateGuide() {
        if(prefs == null || !prefs.getBoolean("app.isAppUpdateGuideShow", false)) {
            val dialog = AppUpdateGuideDialog(activity) {
                SharedUtils.put(prefs, "app.isAppUpdateGuideShow", true)
                showGuide()
            }

            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.show()
        }
    }

    /**
     * One-time location notice, following the same non-cancelable, flag-on-callback pattern as the
     * other notices.
     */
    fun showLocationNoticeDialog() {
        if(prefs == null || !prefs.getBoolean("app.isLocationNoticeShow", false)) {
            val dialog = AppLocationNoticeDialog(activity) {
                SharedUtils.put(prefs, "app.isLocationNoticeShow", true)
            }

            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.show()
        }
    }

    /**
     * Combines a bounds change, using an anticipate-overshoot interpolator with tension 1.0, and a
     * fade of the same duration. TransitionSet runs its parts together by default. The callback
     * runs when the bounds change ends, not on cancel, and the fade has no listener.
     */
    fun getDefaultTransition(duration:Long = 300, callback: (() -> Unit)? = null): TransitionSet {
        val fadeTransition = TransitionSet()
        val changeBounds = ChangeBounds()
        changeBounds.interpolator = AnticipateOvershootInterpolator(1.0f)
        changeBounds.duration = duration
        changeBounds.addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) {

            }

            override fun onTransitionEnd(transition: Transition) {
                callback?.invoke()
            }

            override fun onTransitionCancel(transition: Transition) {
            }

            override fun onTransitionPause(transition: Transition) {
            }

            override fun onTransitionResume(transition: Transition) {
            }
        })

        fadeTransition.addTransition(changeBounds)
        val fade = Fade()
        fade.duration = duration

        fadeTransition.addTransition(fade)
        return fadeTransition
    }

    /**
     * The bounds change alone, with the same interpolator and duration, no fade and no end
     * callback.
     */
    fun getDefaultTransitionNoFade(duration:Long = 300): TransitionSet {
        val fadeTransition = TransitionSet()
        val changeBounds = ChangeBounds()
        changeBounds.interpolator = AnticipateOvershootInterpolator(1.0f)
        changeBounds.duration = duration
        fadeTransition.addTransition(changeBounds)

        return fadeTransition
    }
}
