package kr.fenlevel.helpme.utils

import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.location.Location
import android.telephony.PhoneNumberUtils
import android.transition.ChangeBounds
import android.transition.Fade
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.View
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.google.gson.reflect.TypeToken
import java.io.Serializable
import java.util.Locale
import kr.fenlevel.helpme.MainActivity
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.api._model.AcceptData
import kr.fenlevel.helpme.api._model.HelpData
import kr.fenlevel.helpme.api._model.HelpVolunteerData
import kr.fenlevel.helpme.api._model.HomeData
import kr.fenlevel.helpme.api._model.HomeParentData
import kr.fenlevel.helpme.databinding.ActivityMainBinding
import kr.fenlevel.helpme.databinding.MarkerFamilyBigBinding
import kr.fenlevel.helpme.databinding.MarkerFamilyBinding
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.items.HelpMarker
import kr.fenlevel.helpme.items.HelpVolunteerItem
import kr.fenlevel.helpme.items.HomeMarker
import kr.fenlevel.helpme.items.HomeParentItem
import kr.fenlevel.helpme.items.NavItem
import kr.fenlevel.helpme.libs.BadgeDrawable
import kr.fenlevel.helpme.map.ShareMap
import kr.fenlevel.helpme.service.utils.GeocodeUtil

/**
 * The home screen's view layer, driven by MainActivity, MainInit and MainUtils. Each panel of
 * activity_main swaps between the constraint sets of its *_show, *_mini and *_hide layouts, as
 * the other screens animate theirs; the activity's flags follow what is shown. The texts, lists,
 * badges, markers and paths are filled from the state the services keep in the preferences
 * ("home", "help", "childs.<uid>.*", "familys.<room>.*" and the read times).
 */
class MainUI(val activity: MainActivity, val binding: ActivityMainBinding, val prefs: SharedPreferences?) {

    private val contentMain get() = binding.appBarMain.contentMain
    private var bannerLargeShown = false
    private var bannerNoticeShown = false
    // The last photo loaded for each member, reused when a marker is redrawn without one.
    private val photos = HashMap<String, Drawable>()
    private val helpType = TypeToken.get(HelpData::class.java).type
    private val homeType = TypeToken.get(HomeData::class.java).type

    private fun transition(): TransitionSet = TransitionSet().apply {
        addTransition(ChangeBounds().apply {
            interpolator = AnticipateOvershootInterpolator(1.0f)
            duration = 200
        })
        addTransition(Fade().apply { duration = 200 })
    }

    private fun swap(layout: ConstraintLayout, @LayoutRes res: Int, animate: Boolean = true, set: TransitionSet? = null) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(activity, res)
        if (animate) TransitionManager.beginDelayedTransition(layout, set ?: transition())
        constraintSet.applyTo(layout)
    }

    private fun help(uid: String?): HelpData? =
        if (uid == null) SharedUtils.getObject(prefs, "help", helpType)
        else SharedUtils.getObject(prefs, "childs.$uid.help", helpType)

    private fun home(uid: String?): HomeData? =
        if (uid == null) SharedUtils.getObject(prefs, "home", homeType)
        else SharedUtils.getObject(prefs, "childs.$uid.home", homeType)

    private fun isNew(timeKey: String, readKey: String): Boolean {
        val time = prefs?.getLong(timeKey, 0) ?: 0
        return time > 0 && time > (prefs?.getLong(readKey, 0) ?: 0)
    }

    // Banners

    fun isShowBannerLarge() = bannerLargeShown

    fun isShowBannerNotice() = bannerNoticeShown

    fun showBannerLarge(show: Boolean) {
        bannerLargeShown = show
        swap(binding.mainBannerLarge.constraintBannerLargeLayout,
            if (show) R.layout.main_banner_large_show else R.layout.main_banner_large_hide)
    }

    fun showBannerNotice(show: Boolean) {
        bannerNoticeShown = show
        swap(binding.mainBannerNotice.constraintBannerNoticeLayout,
            if (show) R.layout.main_banner_notice_show else R.layout.main_banner_notice_hide)
    }

    // Buttons and panels

    fun showButtonParent(show: Boolean) {
        activity.isParentButtonUI = show
        swap(contentMain.mainBtnParent.constraintButtonParentLayout,
            if (show) R.layout.main_btn_parent_show else R.layout.main_btn_parent_hide)
    }

    /** Leaving the child mode puts the panel back the way the parent mode has it. */
    fun showButtonParentChildMode(show: Boolean) {
        val res = if (!show) {
            if (activity.isParentButtonUI) R.layout.main_btn_parent_show else R.layout.main_btn_parent_hide
        } else if (activity.isChildHelpMode) R.layout.main_btn_parent_child_help_info_show
        else R.layout.main_btn_parent_child_info_show
        swap(contentMain.mainBtnParent.constraintButtonParentLayout, res)
    }

    fun showMyLocation(show: Boolean, isMyLocation: Boolean = false, animate: Boolean = true) {
        activity.isShowMyLocation = show
        val res = if (!show) R.layout.main_btn_location_hide
            else if (isMyLocation) R.layout.main_btn_location_my_show
            else R.layout.main_btn_location_show
        swap(contentMain.mainBtnLocation.constraintMyLocationLayout, res, animate)
    }

    fun showMyLocationChildMode(show: Boolean) {
        val res = if (!show) {
            if (activity.isShowMyLocation) R.layout.main_btn_location_show else R.layout.main_btn_location_hide
        } else if (activity.isChildHelpMode) R.layout.main_btn_location_child_help_info_show
        else R.layout.main_btn_location_child_info_show
        swap(contentMain.mainBtnLocation.constraintMyLocationLayout, res)
    }

    fun showChildInfo(show: Boolean) {
        activity.isShowChildInfo = show
        swap(contentMain.mainChildInfo.constraintChildInfoLayout,
            if (show) R.layout.main_child_info_show else R.layout.main_child_info_hide)
    }

    fun showCancelHelp(show: Boolean, animate: Boolean = true) {
        val res = if (!show) R.layout.main_btn_cancel_help_hide_v2
            else if (prefs?.getString("help.lock.password.text", null).isNullOrEmpty()) R.layout.main_btn_cancel_help_show_v2
            else R.layout.main_btn_cancel_help_input_v2
        swap(binding.mainBtnCancelHelp.constraintCancelHelpLayout, res, animate)
    }

    /** Once the request is complete the cancel button shows in the form the lock setting asks for. */
    fun updateMainCancelHelpUI() {
        showCancelHelp(activity.isHelpMe && prefs?.getBoolean("help.request.complete", false) == true)
    }

    fun showNewUpdateApp(show: Boolean) {
        val set = transition().apply { addListener(NewUpdateAppTransitionListener(show, this@MainUI)) }
        swap(contentMain.newUpdateApp.constraintNewUpdateAppLayout,
            if (show) R.layout.main_new_update_app_show else R.layout.main_new_update_app_hide, set = set)
    }

    fun showNewUpdateAppText(show: Boolean) {
        swap(contentMain.newUpdateApp.constraintNewUpdateAppLayout,
            if (show) R.layout.main_new_update_app_show_text else R.layout.main_new_update_app_show)
    }

    fun showQuickMenus(show: Boolean) {
        swap(contentMain.quickBtns.constraintQuickButtonsLayout,
            if (show) R.layout.quick_btns_show else R.layout.quick_btns_hide)
    }

    fun showQuickMenuTexts(show: Boolean) {
        swap(contentMain.quickBtnsText.constraintQuickButtonsTextLayout,
            if (show) R.layout.quick_btns_text_show else R.layout.quick_btns_text_hide)
    }

    fun showQuickBottomButtonsText(show: Boolean) {
        swap(contentMain.quickBottomBtnsText.constraintQuickBottomButtonsTextLayout,
            if (show) R.layout.quick_bottom_btns_text_show else R.layout.quick_bottom_btns_text_hide)
    }

    /** The quick buttons stay only while no help or safe-return mode is on. */
    fun updateQuickButton(show: Boolean) {
        showQuickMenus(show)
        if (!show) updateQuickButtonText(false)
    }

    fun updateQuickButtonText(show: Boolean) {
        activity.isShowQuickButtonText = show
        showQuickMenuTexts(show)
    }

    fun updateQuickBottomButtonText(show: Boolean) {
        activity.isShowQuickBottomButtonText = show
        showQuickBottomButtonsText(show)
    }

    fun updateQuickChildBottomButtonText(show: Boolean) {
        swap(contentMain.quickChildBottomBtnsText.constraintQuickChildBottomButtonsTextLayout,
            if (show) R.layout.quick_bottom_child_btns_text_show else R.layout.quick_bottom_child_btns_text_hide)
    }

    // Help and safe return: the user's own, or the selected child's in the child modes

    private fun childUid(isChildMode: Boolean) = if (isChildMode) activity.lastSelectedChildUser?.uid else null

    fun updateHelpStatus(show: Boolean, animate: Boolean = true) {
        val res = if (!show) R.layout.main_helpme_hide
            else if (activity.mainInit.isHelpOpen) R.layout.main_helpme_show else R.layout.main_helpme_mini
        swap(contentMain.mainHelpme.constraintHelpLayout, res, animate)
        if (show) help(childUid(!activity.isHelpMe))?.let {
            contentMain.mainHelpme.textHelpName.text = it.user?.name ?: activity.appUser.name
            contentMain.mainHelpme.textHelpMessage.text = it.message ?: ""
        }
    }

    fun updateHelpOpen(isOpen: Boolean) {
        if (activity.isHelpMe || activity.isChildHelpMode) swap(contentMain.mainHelpme.constraintHelpLayout,
            if (isOpen) R.layout.main_helpme_show else R.layout.main_helpme_mini)
    }

    fun updateHomeStatus(show: Boolean, animate: Boolean = true) {
        val res = if (!show) R.layout.main_homeme_hide
            else if (activity.mainInit.isHomeOpen) R.layout.main_homeme_show else R.layout.main_homeme_mini
        swap(contentMain.mainHomeme.constraintHomeLayout, res, animate)
        if (show) home(childUid(!activity.isHomeMe))?.let {
            contentMain.mainHomeme.textHomeMessage.text = it.message ?: ""
        }
    }

    fun updateHomeOpen(isOpen: Boolean) {
        if (activity.isHomeMe || activity.isChildHomeMode) swap(contentMain.mainHomeme.constraintHomeLayout,
            if (isOpen) R.layout.main_homeme_show else R.layout.main_homeme_mini)
    }

    fun updateHelpAddress() {
        contentMain.mainHelpme.textHelpAddress.text = prefs?.getString("help.gps.address", "") ?: ""
    }

    fun updateHomeAddress() {
        contentMain.mainHomeme.textHomeAddress.text = prefs?.getString("home.gps.address", "") ?: ""
    }

    /** Looks up the address of the user's own position for the running help or safe return. */
    fun updateTextAddress() {
        val location = activity.currentMyLocation ?: return
        GeocodeUtil.getAddress(activity, location.latitude, location.longitude) { result ->
            val address = result?.address?.trim() ?: return@getAddress
            if (activity.isHelpMe) SharedUtils.put(prefs, "help.gps.address", address)
            if (activity.isHomeMe) SharedUtils.put(prefs, "home.gps.address", address)
        }
    }

    private fun showHomeParents(parents: List<HomeParentData>) {
        activity.homeParentItems.clear()
        parents.forEach {
            val user = it.parent_user ?: return@forEach
            activity.homeParentItems.add(HomeParentItem(user.name, user.phone, user.photo.uid,
                isMe = user.uid == activity.appUser.uid))
        }
        activity.homeParentAdapter.notifyDataSetChanged()
    }

    private fun showHelpVolunteers(volunteers: List<HelpVolunteerData>) {
        activity.helpVolunteerItems.clear()
        volunteers.forEach {
            val user = it.volunteer_user ?: return@forEach
            activity.helpVolunteerItems.add(HelpVolunteerItem(it.type, user.name, user.phone,
                user.photos?.firstOrNull()?.uid, isMe = user.uid == activity.appUser.uid))
        }
        activity.helpVolunteerAdapter.notifyDataSetChanged()
    }

    private val homeParentsType = TypeToken.getParameterized(List::class.java, HomeParentData::class.java).type
    private val volunteersType = TypeToken.getParameterized(List::class.java, HelpVolunteerData::class.java).type

    fun updateHomeParents() = showHomeParents(SharedUtils.getList(prefs, "home.parents", homeParentsType))

    fun updateChildHomeParents(item: FamilyItem) =
        showHomeParents(SharedUtils.getList(prefs, "childs.${item.uid}.home.parents", homeParentsType))

    fun updateHelpVolunteers() = showHelpVolunteers(SharedUtils.getList(prefs, "help.volunteers", volunteersType))

    fun updateChildHelpVolunteers(item: FamilyItem) =
        showHelpVolunteers(SharedUtils.getList(prefs, "childs.${item.uid}.help.volunteers", volunteersType))

    private fun homeDistance(from: Location?, home: HomeData?) {
        val latitude = home?.latitude ?: return
        val longitude = home.longitude ?: return
        val target = Location("home").also { it.latitude = latitude; it.longitude = longitude }
        contentMain.mainHomeme.textHomeDistance.text =
            if (from == null) "" else StringUtils.distanceText(from.distanceTo(target).toDouble())
    }

    fun updateHomeDistance(location: Location?) = homeDistance(location, home(null))

    fun updateChildHomeDistance(item: FamilyItem) {
        if (!activity.isChildHomeMode || activity.lastSelectedChildUser?.uid != item.uid) return
        val last = item.last_location
        val from = if (last?.latitude != null && last.longitude != null)
            Location("child").also { it.latitude = last.latitude!!; it.longitude = last.longitude!! } else null
        homeDistance(from, home(item.uid))
    }

    /** HomeCountTimer's tick: the time since the safe return started. */
    fun updateHomeTimer(home: HomeData?) {
        val started = home?.started_at ?: return
        contentMain.mainHomeme.textHomeTime.text = DateUtils.timeMillisToHuman(System.currentTimeMillis() - started.time)
    }

    /** The time left until the planned arrival, home.time minutes after the start. */
    fun updateHomeRemainTime(home: HomeData?) {
        val started = home?.started_at ?: return
        val finished = home.finished_at?.time ?: (started.time + (home.time ?: 0) * 60_000L)
        contentMain.mainHomeme.textHomeRemainTime.text = activity.getString(R.string.main_home_remain_time,
            DateUtils.timeMillisToHuman(finished - System.currentTimeMillis() + 1000))
    }

    /** Drops the stored help requests of that child, which its completed help leaves behind. */
    fun removeHelpMeAccepts(uid: String?) {
        if (uid == null) return
        val type = TypeToken.getParameterized(List::class.java, AcceptData::class.java).type
        val accepts: ArrayList<AcceptData> = SharedUtils.getList(prefs, "accepts", type)
        if (accepts.removeAll { it.help?.parent?.uid == uid }) SharedUtils.put(prefs, "accepts", accepts as Serializable)
    }

    // The selected child

    /** The child modes follow what the services stored for that child. */
    fun updateMode(data: FamilyItem) {
        activity.isChildHelpMode = help(data.uid) != null
        activity.isChildHomeMode = home(data.uid) != null
    }

    fun updateChildInfoMode(item: FamilyItem) {
        contentMain.mainChildInfo.layoutHelp.visibility = if (activity.isChildHelpMode) View.VISIBLE else View.GONE
        if (!activity.isHelpMe) updateHelpStatus(activity.isChildHelpMode)
        if (!activity.isHomeMe) updateHomeStatus(activity.isChildHomeMode)
        if (activity.isChildHomeMode) home(item.uid)?.let { home ->
            contentMain.mainHomeme.textViewHomeTitle.text = "[${item.name ?: ""}] 안심귀가 진행중"
            val started = home.started_at?.time ?: 0L
            activity.startChildCountTimer(if (started > 0) started + (home.time ?: 0) * 60_000L else 0L,
                home.finished_at?.time ?: 0L)
        }
    }

    fun updateChildInfoTheme(item: FamilyItem) {
        val color = if (activity.isChildHelpMode) R.color.textRed
            else if (activity.isChildHomeMode) R.color.yellow else R.color.defaultAppColor
        contentMain.mainChildInfo.bgNavView.setBackgroundColor(ContextCompat.getColor(activity, color))
        contentMain.mainChildInfo.textViewName.text = item.name
    }

    fun updateChildLocationData(user: FamilyItem) {
        if (activity.selectedChildUser?.uid != user.uid && activity.lastSelectedChildUser?.uid != user.uid) return
        val info = contentMain.mainChildInfo
        info.textViewName.text = user.name
        info.textViewPhone.text = if (user.phone.isNullOrEmpty()) "휴대폰 미등록"
            else PhoneNumberUtils.formatNumber(user.phone, Locale.KOREA.country)
        val live = prefs?.getInt("childs.${user.uid}.live", 0) == 1
        info.textViewActive.text = if (live) "실시간" else "최근"
        val last = user.last_location ?: return
        info.textViewBattery.text = last.battery?.let { "${it.toInt()}%" } ?: ""
        info.textViewAccuracy.text = last.accuracy?.let { "${it.toInt()}m" } ?: ""
        info.textViewDate.text = last.timestamp?.let { DateUtils.formatTimeString(it) } ?: ""
        info.textViewUpdateTime.text = (last.updated_at ?: last.timestamp)?.let { DateUtils.formatTimeString(it) } ?: ""
        info.iconWifi.alpha = if (last.wifi == 1) 1f else 0.3f
        info.iconData.alpha = if (last.mobile == 1) 1f else 0.3f
        info.iconGps.alpha = if (last.gps == 1) 1f else 0.3f
        info.iconPower.alpha = if (last.charging == 1) 1f else 0.3f
        updateTextChildAddress(user)
    }

    fun updateTextChildAddress(item: FamilyItem) {
        if (activity.selectedChildUser?.uid != item.uid && activity.lastSelectedChildUser?.uid != item.uid) return
        val address = item.last_location?.address
        contentMain.mainChildInfo.textViewAddress.text = if (address.isNullOrEmpty()) "주소 정보가 없습니다." else address
    }

    /** In the child modes the help and safe-return panels show the child's address. */
    fun updateChildAddress(uid: String?) {
        val child = activity.lastSelectedChildUser ?: return
        if (uid == null || child.uid != uid) return
        val address = prefs?.getString("childs.$uid.address", null) ?: child.last_location?.address ?: ""
        if (activity.isChildHelpMode) contentMain.mainHelpme.textHelpAddress.text = address
        if (activity.isChildHomeMode) contentMain.mainHomeme.textHomeAddress.text = address
    }

    /** Refreshes the children's markers and, if one of them is selected, its panel. */
    fun updateMoveLocationAndSelectedChildUserData(childs: ArrayList<FamilyItem>, isUpdateMarker: Boolean = true) {
        if (isUpdateMarker) childs.forEach { updateChildMarkerLocation(it) }
        val selected = activity.selectedChildUser ?: return
        childs.find { it.uid == selected.uid }?.let { updateChildLocationData(it) }
    }

    // Markers and paths

    private fun position(item: FamilyItem): ShareMap.SharePosition? {
        val last = item.last_location ?: return null
        return ShareMap.SharePosition(last.latitude ?: return null, last.longitude ?: return null)
    }

    /**
     * Places one child's marker, or every child's with none given, at its last location. With
     * needCurrentLocation the map follows a selected child; showAll fits the camera to all of them
     * and the user's own position.
     */
    fun updateChildMarkerLocation(user: FamilyItem? = null, needCurrentLocation: Boolean = false, showAll: Boolean = false) {
        val shareMap = activity.shareMap ?: return
        val childs = if (user != null) listOf(user) else activity.childsItems
        for (child in childs) {
            val position = position(child) ?: continue
            var marker = activity.getMarkerFromData(child)
            if (marker == null) {
                marker = shareMap.createMarker()
                marker.tag = child
                marker.position = position
                marker.setOnClickListener {
                    activity.clickChildItem(it.tag as FamilyItem)
                    true
                }
                activity.markers.add(marker)
                updateMarkerView(marker, child, null, false)
                activity.requestFamilyPhoto(marker, child, ImageView(activity))
            } else {
                marker.tag = child
                marker.changePositionSmoothly(position)
                updateMarkerView(marker, child, null, false)
            }
            marker.map = shareMap
            if (needCurrentLocation && activity.isChildFollwMode && activity.selectedChildUser?.uid == child.uid)
                activity.mainUtils.moveLocationScroll(position.latitude, position.longitude)
        }
        if (showAll) {
            val builder = shareMap.createBoundsBuilder()
            activity.markers.forEach { it.position?.let { p -> builder.include(p) } }
            activity.currentMyLocation?.let { builder.include(ShareMap.SharePosition(it.latitude, it.longitude)) }
            if (!builder.isEmpty) builder.bounds?.let { shareMap.moveCameraFitBounds(it, 200) }
        }
    }

    /**
     * Draws a member's marker: the small form, or the big one while the member is selected, with
     * the name, the photo (kept once loaded), the speed and whether it shares its location.
     */
    fun updateMarkerView(marker: ShareMap.ShareMarker, item: FamilyItem, resource: Drawable?, isPhoto: Boolean, isRedraw: Boolean = false) {
        if (isPhoto && resource != null) photos[item.uid] = resource
        // A redraw after a selection change only swaps the two forms already built.
        if (isRedraw && !isPhoto && marker.iconSmallView != null && marker.iconBigView != null) {
            marker.iconView = if (activity.selectedChildUser?.uid == item.uid) marker.iconBigView else marker.iconSmallView
            return
        }
        val photo = photos[item.uid]
        val speed = item.last_location?.speed ?: 0f
        val shared = item.is_shared_location == 1
        val small = MarkerFamilyBinding.inflate(activity.layoutInflater)
        small.name.text = item.name
        photo?.let { small.photo.setImageDrawable(it) }
        small.layoutSpeed.visibility = if (speed > 1f) View.VISIBLE else View.GONE
        small.speed.text = "${(speed * 3.6f).toInt()}km/h"
        small.sharedBlind.visibility = if (shared) View.GONE else View.VISIBLE
        small.icSharedDisable.visibility = if (shared) View.GONE else View.VISIBLE
        val big = MarkerFamilyBigBinding.inflate(activity.layoutInflater)
        big.name.text = item.name
        photo?.let { big.photo.setImageDrawable(it) }
        big.layoutSpeed.visibility = small.layoutSpeed.visibility
        big.speed.text = small.speed.text
        big.sharedBlind.visibility = small.sharedBlind.visibility
        big.icSharedDisable.visibility = small.icSharedDisable.visibility
        marker.iconSmallView = small.root
        marker.iconBigView = big.root
        marker.iconView = if (activity.selectedChildUser?.uid == item.uid) big.root else small.root
    }

    private fun pathPositions(start: ShareMap.SharePosition?, end: ShareMap.SharePosition?): ArrayList<ShareMap.SharePosition> {
        val positions = ArrayList<ShareMap.SharePosition>()
        start?.let { positions.add(it) }
        activity.eventMoveLocations?.forEach { current ->
            if (current.latitude != null && current.longitude != null)
                positions.add(ShareMap.SharePosition(current.latitude, current.longitude))
        }
        end?.let { positions.add(it) }
        return positions
    }

    private fun pathOverlay(old: ShareMap.SharePathOverlay?, positions: ArrayList<ShareMap.SharePosition>): ShareMap.SharePathOverlay? {
        old?.map = null
        if (positions.size < 2) return null
        val path = activity.shareMap?.createPathOverlay() ?: return null
        path.width = 30
        path.color = ContextCompat.getColor(activity, R.color.defaultAppColor)
        path.coords = positions
        path.patternImage = R.drawable.path_pattern
        path.patternInterval = 120
        path.map = activity.shareMap
        return path
    }

    private fun placeMarker(old: ShareMap.ShareMarker?, @LayoutRes res: Int, position: ShareMap.SharePosition?): ShareMap.ShareMarker? {
        if (position == null) { old?.map = null; return old }
        val shareMap = activity.shareMap ?: return old
        val marker = old ?: shareMap.createMarker().also { it.iconView = activity.layoutInflater.inflate(res, null) }
        marker.position = position
        marker.map = shareMap
        return marker
    }

    private fun clearHelp() = activity.helpMarker?.let {
        it.start?.map = null; it.end?.map = null; it.beforePath?.map = null
    }

    private fun clearHome() = activity.homeMarker?.let {
        it.start?.map = null; it.end?.map = null; it.beforePath?.map = null; it.afterPath?.map = null
    }

    /** The child's help on the map: where it started and, once finished, where it ended. */
    fun updateHelpPath(item: FamilyItem?) {
        val help = item?.let { help(it.uid) }
        if (item == null || help == null) { clearHelp(); return }
        val marker = activity.helpMarker ?: HelpMarker().also { activity.helpMarker = it }
        val start = if (help.latitude != null && help.longitude != null) ShareMap.SharePosition(help.latitude!!, help.longitude!!)
            else help.location?.let { ShareMap.SharePosition(it.latitude ?: return@let null, it.longitude ?: return@let null) }
        marker.start = placeMarker(marker.start, R.layout.marker_help_start, start)
        marker.end = placeMarker(marker.end, R.layout.marker_help_end, if (help.finished_at != null) position(item) else null)
    }

    fun updateHelpBeforePath(child: FamilyItem) {
        if (help(child.uid) == null) return
        val marker = activity.helpMarker ?: HelpMarker().also { activity.helpMarker = it }
        marker.beforePath = pathOverlay(marker.beforePath, pathPositions(marker.start?.position, position(child)))
    }

    /** The child's safe return on the map: from its start to the destination, and the way left. */
    fun updateHomePath(item: FamilyItem?) {
        val home = item?.let { home(it.uid) }
        if (item == null || home == null) { clearHome(); return }
        val marker = activity.homeMarker ?: HomeMarker().also { activity.homeMarker = it }
        val start = if (home.start_latitude != null && home.start_longitude != null)
            ShareMap.SharePosition(home.start_latitude!!, home.start_longitude!!) else null
        val end = if (home.latitude != null && home.longitude != null) ShareMap.SharePosition(home.latitude!!, home.longitude!!) else null
        marker.start = placeMarker(marker.start, R.layout.marker_help_start, start)
        marker.end = placeMarker(marker.end, R.layout.marker_help_end, end)
        marker.afterPath?.map = null
        val current = position(item)
        if (current != null && end != null) {
            val line = activity.shareMap?.createPolylineOverlay() ?: return
            line.coords = arrayListOf(current, end)
            line.color = ContextCompat.getColor(activity, R.color.yellow)
            line.width = 10
            line.map = activity.shareMap
            marker.afterPath = line
        }
    }

    fun updateHomeBeforePath(child: FamilyItem) {
        if (home(child.uid) == null) return
        val marker = activity.homeMarker ?: HomeMarker().also { activity.homeMarker = it }
        marker.beforePath = pathOverlay(marker.beforePath, pathPositions(marker.start?.position, position(child)))
    }

    // Notices and badges

    fun updateFamilyChatNotice(room: String?) {
        if (room == null) return
        val isNew = isNew("familys.$room.chat.time", "familys.$room.chat.read.time")
        activity.childsItems.forEachIndexed { index, item ->
            if (item.room == room && item.isNew != isNew) {
                item.isNew = isNew
                activity.childsAdapter.notifyItemChanged(index)
            }
        }
        if (activity.lastSelectedChildUser?.room == room) contentMain.mainChildInfo.imageIconChat.isSelected = isNew
    }

    fun updateFamilyEmojiNotice(uid: String?) {
        if (uid == null || activity.lastSelectedChildUser?.uid != uid) return
        contentMain.mainChildInfo.btnChildEmoji.isSelected = isNew("familys.$uid.emoji.time", "familys.$uid.emoji.read.time")
    }

    fun updateHelpChatNotice(item: FamilyItem) {
        contentMain.mainHelpme.layoutHelpChatIcon.visibility =
            if (isNew("helps.${item.uid}.chat.time", "helps.${item.uid}.chat.read.time")) View.VISIBLE else View.GONE
    }

    fun updateMyHelpChatNotice() {
        if (!activity.isHelpMe) return
        contentMain.mainHelpme.layoutHelpChatIcon.visibility =
            if (isNew("help.chat.time", "help.chat.read.time")) View.VISIBLE else View.GONE
    }

    private fun navigationMode(isNew: Boolean) = if (isNew) NavItem.Menu.MODE_NEW else NavItem.Menu.MODE_DEFAULT

    fun updateNewHelp() {
        activity.checkNewHelp()
        activity.updateNavigationMenuMode(R.drawable.ic_nav_left_helpme, navigationMode(activity.isNewHelp))
    }

    fun updateNewPush() {
        activity.checkNewPush()
        activity.updateNavigationMenuMode(R.drawable.ic_nav_left_push_list, navigationMode(activity.isNewPush))
    }

    fun updateNewAccept() {
        activity.checkNewAccept()
        activity.updateNavigationMenuMode(R.drawable.ic_nav_left_request_list, navigationMode(activity.isNewAccept))
    }

    private fun badge(res: Int, isNew: Boolean): Drawable? {
        val drawable = ContextCompat.getDrawable(activity, res) ?: return null
        return if (isNew) BadgeDrawable(activity.resources, ImageUtils.getBitmapFromDrawable(activity, drawable)) else drawable
    }

    /** The drawer button carries a dot while anything in the drawer is new. */
    fun updateNewNavi() {
        activity.checkNewNavi()
        binding.appBarMain.layoutToolbar.toolbar.navigationIcon = badge(R.drawable.ic_nav_menu, activity.isNewNavi)
        activity.mainInit.updateMenuStatus()
    }

    // The menu icons as inflated, before any dot is drawn on them.
    private var chatIcon: Drawable? = null
    private var settingIcon: Drawable? = null

    fun updateNewChat() {
        activity.checkNewChat()
        val icon = chatIcon ?: activity.menuChats?.icon?.also { chatIcon = it } ?: return
        activity.menuChats?.icon = if (activity.isNewChat)
            BadgeDrawable(activity.resources, ImageUtils.getBitmapFromDrawable(activity, icon)) else icon
    }

    /** The settings button carries a dot while a permission the app needs is missing. */
    fun updateNewSetting() {
        activity.isNewSetting = !activity.possablePermissionCheckAll()
        val icon = settingIcon ?: activity.menuSettings?.icon?.also { settingIcon = it } ?: return
        activity.menuSettings?.icon = if (activity.isNewSetting)
            BadgeDrawable(activity.resources, ImageUtils.getBitmapFromDrawable(activity, icon)) else icon
    }

    fun updateTestMode() {
        activity.isTestMode = prefs?.getBoolean("app.test", false) == true
        binding.appBarMain.textTestMode.visibility = if (activity.isTestMode) View.VISIBLE else View.GONE
        binding.appBarMain.textTestMode.text = "TEST"
        updateGeoText()
    }

    /** In test mode the location interval in use is shown. */
    fun updateGeoText() {
        binding.appBarMain.textGeoText.visibility = if (activity.isTestMode) View.VISIBLE else View.GONE
        binding.appBarMain.textGeoText.text = "geo.interval ${SharedUtils.getBaseLocationInterval(prefs)}"
    }
}
