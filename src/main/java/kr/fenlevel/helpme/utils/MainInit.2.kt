package kr.fenlevel.helpme.utils

import android.content.SharedPreferences
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kr.fenlevel.helpme.MainActivity
import kr.fenlevel.helpme.api._model.HomeData
import kr.fenlevel.helpme.databinding.ActivityMainBinding
import kr.fenlevel.helpme.dialog.ShareLocationInfoDialog
import kr.fenlevel.helpme.items.ChildLocationItem
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.libs.LogApp

/**
 * Routes SharedPreferences changes to the main screen, refreshing views, dialogs and the child
 * list for each key.
 */
class MainInit(private val activity: MainActivity, private val binding: ActivityMainBinding, private val handlerHideQuickMenuText: () -> Unit) {

    /**
     * Registers the single preference listener on the activity; every key change goes through the
     * dispatch below.
     */
    fun initPerfs() {
        activity.setPrefsListener { preferences: SharedPreferences?, key: String? ->
            val safeKey = key ?: ""
            LogApp.d("MainActivity", "OnSharedPreferenceChangeListener : $safeKey")
            // && binds tighter than ||, so while neither my home nor my help mode is active every
            // key is handled. While either mode is active, only the keys listed here get through
            // and all other branches are skipped; for example, "user.photo" is ignored during a
            // home session. Keys with no branch, or an empty one, change nothing.
            if (!activity.isHomeMe && !activity.isHelpMe || safeKey == "home.isHomeMe" || safeKey == "help.isHelpMe" || safeKey == "help.request.complete" || safeKey == "home" || safeKey == "help" || safeKey == "help.gps.address" || safeKey == "help.volunteers" || safeKey == "home.gps.address" || safeKey == "home.parents" || safeKey == "help.chat.time" || safeKey == "help.chat.read.time") {
                // The branches are tested in order, so exact keys must come before the suffix
                // patterns they also match. For example, "help.isHelpMe" also ends with
                // ".isHelpMe" and would otherwise fall into the per-child "help.*.isHelpMe"
                // branch.
                if (safeKey == "home") {
                    //나의 안심귀가 방 정보가 바뀌었을때
                    activity.updateUIMyHelpOrHome()
                    activity.mainUI.updateHomeAddress()
                    activity.mainUI.updateHomeParents()
                    activity.mainUI.updateHomeDistance(activity.currentMyLocation)
                } else if (safeKey == "home.isHomeMe") {
                    //나의 안심귀가 상태값이 변경되었을때
                    activity.updateUIMyHelpOrHome()
                    // updateUIMyHelpOrHome above has already run with the previous isHomeMe value;
                    // the help branch below refreshes its flag first.
                    activity.isHomeMe = preferences!!.getBoolean(safeKey, false)
                    activity.mainUI.updateHomeStatus(activity.isHomeMe)
                    if (activity.isHomeMe) {
                        //나의 안심귀가 시작일때
                        activity.startCountTimer()
                        binding.appBarMain.layoutToolbar.toolbar.visibility = View.GONE
                        // isHomeMe is true here, so this always stores false; the stop path uses
                        // that false to bring the parent button back.
                        activity.isParentButtonUI = !activity.isHomeMe
                        activity.mainUI.showButtonParent(!activity.isHomeMe)
                        activity.mainUI.showMyLocation(false)
                        activity.mainUI.showChildInfo(false)
                        activity.mainUI.showMyLocationChildMode(false)
                        activity.mainUI.showButtonParentChildMode(false)
                        // Gson needs the runtime Type to rebuild HomeData from the stored "home"
                        // value; if nothing comes back, the title is left unchanged.
                        val homeType = TypeToken.get(HomeData::class.java).type
                        SharedUtils.getObject<HomeData>(preferences, "home", homeType)?.let { homeData ->
                            val name = homeData.name
                            // A null or empty name gets the placeholder title instead of empty
                            // brackets.
                            if (name.isNullOrEmpty()) {
                                binding.appBarMain.contentMain.mainHomeme.textViewHomeTitle.text = "[주소 정보가 없습니다.] 안심귀가 진행중"
                            } else {
                                binding.appBarMain.contentMain.mainHomeme.textViewHomeTitle.text = "[" + homeData.name + "] 안심귀가 진행중"
                            }
                        }
                        activity.mainUI.updateHomeAddress()
                        activity.mainUI.updateHomeParents()
                        activity.mainUI.updateHomeDistance(activity.currentMyLocation)
                    } else {
                        //나의 안심귀가 종료일때
                        activity.stopCountTimer()
                        // Parent info belongs to the finished session, so it is cleared when home
                        // mode ends.
                        SharedUtils.remove(preferences, "home.parents")
                        binding.appBarMain.layoutToolbar.toolbar.visibility = View.VISIBLE
                        // Re-shows the parent button only if a start path hid it by setting the
                        // flag to false.
                        if (!activity.isParentButtonUI) {
                            activity.mainUI.showButtonParent(true)
                        }
                    }
                    activity.mainUI.updateQuickButton(!activity.isHomeMe)
                    // Removing before posting keeps at most one pending hide, so quick successive
                    // changes hide the quick-menu text once, 100 ms after the last change.
                    activity.updateHandler.removeCallbacks(activity.mainInit.handlerHideQuickMenuText)
                    activity.updateHandler.postDelayed(
                        activity.mainInit.handlerHideQuickMenuText,
                        100L
                    )
                    if (activity.isHomeMe) {
                        // The drawer stays locked closed for the whole session and is unlocked
                        // when the session ends.
                        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                    } else {
                        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                    }
                } else if (safeKey == "help.isHelpMe") {
                    //나의 도움요청 상태값이 변경되었을때
                    activity.isHelpMe = preferences!!.getBoolean(safeKey, false)
                    // Unlike the home branch, isHelpMe is refreshed before the UI update reads it.
                    activity.updateUIMyHelpOrHome()
                    activity.mainUI.updateHelpStatus(activity.isHelpMe)
                    if (activity.isHelpMe) {
                        //나의 도움요청 등록을 시작하였을때
                        binding.appBarMain.layoutToolbar.toolbar.visibility = View.GONE
                        activity.isParentButtonUI = !activity.isHelpMe
                        activity.mainUI.showButtonParent(!activity.isHelpMe)
                        activity.mainUI.showChildInfo(false)
                        activity.mainUI.showMyLocationChildMode(false)
                        activity.mainUI.showButtonParentChildMode(false)
                        activity.mainUI.updateHelpAddress()
                        activity.mainUI.updateHelpVolunteers()
                        activity.mainUI.showMyLocation(false)
                    } else {
                        //나의 도움요청 등록을 종료하였을때
                        SharedUtils.remove(preferences, "help.volunteers")
                        binding.appBarMain.layoutToolbar.toolbar.visibility = View.VISIBLE
                        if (!activity.isParentButtonUI) {
                            activity.mainUI.showButtonParent(true)
                        }
                    }
                    // The help password view is hidden on every help state change, both start and
                    // stop.
                    activity.setShowHelpPassword(false)
                    activity.mainUI.showCancelHelp(activity.isHelpMe)
                    activity.mainUI.updateQuickButton(!activity.isHelpMe)
                    activity.updateHandler.removeCallbacks(activity.mainInit.handlerHideQuickMenuText)
                    activity.updateHandler.postDelayed(
                        activity.mainInit.handlerHideQuickMenuText,
                        100L
                    )
                    if (activity.isHelpMe) {
                        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                    } else {
                        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                    }
                    activity.mainUI.updateMyHelpChatNotice()
                } else if (safeKey == "help.request.complete") {
                    activity.mainUI.updateMainCancelHelpUI()
                } else if (safeKey == "help.gps.address") {
                    //나의 도움요청 위치에 대한 주소 정보가 들어왔을때
                    activity.mainUI.updateHelpAddress()
                } else if (safeKey == "help.volunteers") {
                    //나의 도움요청에 대한 자원봉사자들의 위치정보가 들어왔을때
                    activity.mainUI.updateHelpVolunteers()
                } else if (safeKey == "home.gps.address") {
                    //나의 안심귀가 위치에 대한 주소 정보가 들어왔을때
                    activity.mainUI.updateHomeAddress()
                } else if (safeKey == "home.parents") {
                    //나의 안심귀가 정보에 대한 부모님 정보가 들어왔을때
                    activity.mainUI.updateHomeParents()
                } else if (safeKey == "user.photo") {
                    //나의 정보가 업데이트되었을때
                    activity.updateUserPhoto()
                } else if (safeKey == "user.name" || safeKey == "user.phone") {
                    activity.updateUser()
                } else if ("app.test" == safeKey) {
                    activity.mainUI.updateTestMode()
                } else if ("accepts.time" == safeKey) {
                    activity.mainUI.updateNewAccept()
                    // The accept message is shown only once all permissions pass.
                    if (activity.possablePermissionCheckAll()) activity.showAcceptMessage()
                    activity.mainUI.updateNewNavi()
                } else if ("parents" == safeKey) {
                } else if ("banners" == safeKey) {
                    activity.loadBanners()
                } else if ("zone.safe" == safeKey) {
                } else if ("childs.time" == safeKey) {
                    //아이들 리스트 정보가 들어왔을때
                    LogApp.d("MainActivity", "childs updated")
                    activity.loadFamilyChilds()
                } else if (safeKey.startsWith("childs.") && safeKey.endsWith(".location.time")) {
                    //자녀의 위치정보가 들어왔을때
                    val locationType: Type = TypeToken.get(ChildLocationItem::class.java).type
                    // replace strips every ".time" occurrence. For example,
                    // "childs.42.location.time" becomes "childs.42.location", the key holding the
                    // location object.
                    val prefsKey = safeKey.replace(".time", "")
                    SharedUtils.getObject<ChildLocationItem>(preferences, prefsKey, locationType)?.let { childLocation ->
                        LogApp.d("MainActivity", "childs location update : " + childLocation.uid + ", " + childLocation.updated_at)
                        run {
                            // i tracks the position so the adapter can be told which row changed.
                            var i = 0
                            for (item in activity.childsItems) {
                                if (item.uid == childLocation.uid) {
                                    // The stored location is replaced only when the current one
                                    // has no timestamp, or when both have one and the new one is
                                    // strictly later. An older or undated update is dropped. The
                                    // loop stops at the first child with that uid, whether or not
                                    // it was updated.
                                    if (item.last_location?.timestamp == null || (childLocation.timestamp != null && item.last_location!!.timestamp!!.time < childLocation.timestamp!!.time)) {
                                        activity.childsItems[i].last_location = childLocation
                                        activity.childsAdapter.notifyItemChanged(i)
                                        activity.mainUI.updateMoveLocationAndSelectedChildUserData(activity.childsItems)
                                        activity.mainUI.updateTextChildAddress(item)
                                    }
                                    break
                                }
                                i++
                            }
                        }
                    }
                } else if (safeKey.startsWith("childs.") && safeKey.endsWith(".help.time")) {
                    //자녀의 도움요청 상태값이 변경되었을때
                    val helpKey = safeKey.replace(".time", "")
                    // For example, "childs.7.help.time" gives helpKey "childs.7.help", which is
                    // compared with the key built from each child's uid.
                    var isFind = false
                    var findItem: FamilyItem? = null
                    for ((index, item) in activity.childsItems.withIndex()) {
                        if (String.format("childs.%s.help", item.uid) == helpKey) {
                            findItem = item
                            activity.childsAdapter.notifyItemChanged(index)
                            isFind = true
                            break
                        }
                    }
                    if (isFind && findItem != null) {
                        // Runs after the loop, so the row refresh is requested first; nothing
                        // happens if no child has that uid.
                        activity.clickChildItem(findItem, false, true)
                    }
                } else if (safeKey.startsWith("childs.") && safeKey.endsWith(".home.time")) {
                    //자녀의 안심귀가 상태값이 변경되었을때
                    val homeKey = safeKey.replace(".time", "")
                    var isFind = false
                    var findItem: FamilyItem? = null
                    for ((index, item) in activity.childsItems.withIndex()) {
                        if (String.format("childs.%s.home", item.uid) == homeKey) {
                            findItem = item
                            activity.childsAdapter.notifyItemChanged(index)
                            isFind = true
                            break
                        }
                    }
                    if (isFind && findItem != null) {
                        activity.clickChildItem(findItem, false, true)
                    }
                } else if (safeKey.startsWith("childs.") && safeKey.endsWith(".home.parents.time")) {
                    // For example, "childs.7.home.parents.time" becomes "childs.7.home". Parent
                    // info is redrawn only when that child is the last selected one.
                    val homeKey = safeKey.replace(".parents.time", "")
                    var isFind = false
                    var findItem: FamilyItem? = null
                    for (item in activity.childsItems) {
                        if (String.format("childs.%s.home", item.uid) == homeKey) {
                            findItem = item
                            isFind = true
                            break
                        }
                    }
                    if (isFind && findItem != null && activity.lastSelectedChildUser != null && findItem.uid == activity.lastSelectedChildUser!!.uid) {
                        activity.mainUI.updateChildHomeParents(activity.lastSelectedChildUser!!)
                    }
                } else if (safeKey.startsWith("childs.") && safeKey.endsWith(".help.volunteers")) {
                    //자녀의 도움요청 자원봉사자 정보가 변경되었을때
                    if (activity.lastSelectedChildUser != null) {
                        // A volunteer change for any child redraws the path of the last selected
                        // child, not necessarily the one named in the key.
                        activity.mainUI.updateHelpPath(activity.lastSelectedChildUser!!)
                    }
                } else if (safeKey.startsWith("childs.") && safeKey.endsWith(".help.volunteers.time")) {
                    // For example, "childs.7.help.volunteers.time" becomes "childs.7.help". No
                    // adapter row is refreshed here, only the selected child's volunteers.
                    val helpKey = safeKey.replace(".volunteers.time", "")
                    var isFind = false
                    var findItem: FamilyItem? = null
                    for (item in activity.childsItems) {
                        if (String.format("childs.%s.help", item.uid) == helpKey) {
                            findItem = item
                            isFind = true
                            break
                        }
                    }
                    if (isFind && findItem != null && activity.lastSelectedChildUser != null && findItem.uid == activity.lastSelectedChildUser!!.uid) {
                        activity.mainUI.updateChildHelpVolunteers(activity.lastSelectedChildUser!!)
                    }
                } else if (safeKey.startsWith("childs.") && safeKey.endsWith(".address")) {
                    //자녀의 주소값이 들어왔을때
                    val uid = safeKey.replace("childs.", "").replace(".address", "")
                    // Catches every "childs.*" key ending in ".address" that reaches this point;
                    // the uid is whatever lies between the prefix and the suffix.
                    activity.mainUI.updateChildAddress(uid)
                } else if (safeKey.startsWith("childs.") && safeKey.endsWith(".live")) {
                    //자녀의 실시간 위치정보가 들어왔을때
                    val uid = safeKey.replace("childs.", "").replace(".live", "")
                    // Live data matters only for the child currently shown; keys for other uids do
                    // nothing.
                    activity.selectedChildUser?.let { selectedChild ->
                        if (selectedChild.uid == uid) {
                            activity.runOnUiThread {
                                // Live data has arrived, so the pending loading, weak-GPS and
                                // live-failure callbacks are cancelled before they can show a
                                // message over it.
                                activity.updateHandler.removeCallbacks(activity.loadingFastHide)
                                activity.updateHandler.removeCallbacks(activity.loadingGpsNotBad)
                                activity.updateHandler.removeCallbacks(activity.loadingLiveFail)
                                binding.appBarMain.contentMain.mainChildInfo.layoutChildMessage.visibility = View.GONE
                                activity.mainUI.updateChildLocationData(selectedChild)
                            }
                        }
                    }
                } else if (safeKey.startsWith("help.") && safeKey.endsWith(".isHelpMe")) {
                    //도움요청이 종료되면 해당 요청의 수락 다이얼로그를 닫는다
                    val isHelpMe = preferences!!.getBoolean(key, false)
                    if (!isHelpMe) {
                        // Reacts only when a child's request ends. The dialog closes only if its
                        // first item's help belongs to that uid.
                        val possibleChildUid = key!!.replace("help.", "").replace(".isHelpMe", "")
                        if (activity.isFinishing) return@setPrefsListener
                        if (activity.acceptDialog != null && activity.acceptDialog!!.isShowing) {
                            val items = activity.acceptDialog!!.items
                            if (items != null && items[0]?.help?.parent?.uid == possibleChildUid) {
                                if (activity.acceptDialog != null && activity.acceptDialog!!.isShowing && !activity.isFinishing) {
                                    activity.acceptDialog!!.dismiss()
                                    activity.acceptDialog = null
                                    // After the dialog closes, alerts are synced again, but only
                                    // when all permissions pass.
                                    if (activity.possablePermissionCheckAll()) activity.syncServcie?.syncAlerts()
                                }
                            }
                        }
                    }
                } else if (safeKey.startsWith("home.") && safeKey.endsWith(".isHomeMe")) {
                    val isHomeMe = preferences!!.getBoolean(key, false)
                    if (!isHomeMe) {
                        // Same as the help case, matched against the home owner of the dialog's
                        // first item.
                        val possibleChildUid = key!!.replace("home.", "").replace(".isHomeMe", "")
                        if (activity.isFinishing) return@setPrefsListener
                        if (activity.acceptDialog != null && activity.acceptDialog!!.isShowing) {
                            val items = activity.acceptDialog!!.items
                            if (items != null && items[0]?.home?.parent?.uid == possibleChildUid) {
                                if (activity.acceptDialog != null && activity.acceptDialog!!.isShowing && !activity.isFinishing) {
                                    activity.acceptDialog!!.dismiss()
                                    activity.acceptDialog = null
                                    if (activity.possablePermissionCheckAll()) activity.syncServcie?.syncAlerts()
                                }
                            }
                        }
                    }
                } else if (safeKey == "accept.dismiss") {
                    // Closes the accept dialog only when its first item's uid equals the stored
                    // value.
                    val dismissUid = preferences!!.getString(key, "")
                    if (activity.isFinishing) return@setPrefsListener
                    if (activity.acceptDialog != null && activity.acceptDialog!!.isShowing) {
                        val items = activity.acceptDialog!!.items
                        if (items != null && items[0]?.uid == dismissUid) {
                            if (activity.acceptDialog != null && activity.acceptDialog!!.isShowing && !activity.isFinishing) {
                                activity.acceptDialog!!.dismiss()
                                activity.acceptDialog = null
                                if (activity.possablePermissionCheckAll()) activity.syncServcie?.syncAlerts()
                            }
                        }
                    }
                } else if ("system.help.time" == key) {
                    // These branches compare key rather than safeKey; a null key matches none of
                    // them.
                    activity.mainUI.updateNewHelp()
                    activity.mainUI.updateNewNavi()
                } else if ("help.read.time" == key) {
                    activity.mainUI.updateNewHelp()
                    activity.mainUI.updateNewNavi()
                } else if ("system.notification.time" == key) {
                    activity.mainUI.updateNewPush()
                    activity.mainUI.updateNewNavi()
                } else if ("notification.read.time" == key) {
                    activity.mainUI.updateNewPush()
                    activity.mainUI.updateNewNavi()
                } else if ("system.chat.time" == key) {
                    activity.mainUI.updateNewChat()
                } else if ("chat.read.time" == key) {
                    activity.mainUI.updateNewChat()
                } else if ("system.coupon.remain" == key) {
                    activity.settingNewCoupon()
                    activity.mainUI.updateNewNavi()
                } else if ("system.notice.time" == key) {
                    activity.settingNewNotice()
                    activity.mainUI.updateNewNavi()
                } else if ("notice.read.time" == key) {
                    activity.mainUI.updateNewNavi()
                } else if (safeKey.startsWith("familys.") && safeKey.endsWith(".chat.time")) {
                    //가족채팅메세지가 들어왔을때
                    val uid = safeKey.replace("familys.", "").replace(".chat.time", "").trim()
                    // For example, "familys.7.chat.time" gives uid "7"; trim drops surrounding
                    // spaces.
                    activity.mainUI.updateFamilyChatNotice(uid)
                } else if (safeKey.startsWith("familys.") && safeKey.endsWith(".chat.read.time")) {
                    val uid = safeKey.replace("familys.", "").replace(".chat.read.time", "").trim()
                    activity.mainUI.updateFamilyChatNotice(uid)
                } else if (safeKey.startsWith("familys.") && safeKey.endsWith(".emoji.time")) {
                    val uid = safeKey.replace("familys.", "").replace(".emoji.time", "").trim()
                    activity.mainUI.updateFamilyEmojiNotice(uid)
                } else if (safeKey.startsWith("familys.") && safeKey.endsWith(".emoji.read.time")) {
                    val uid = safeKey.replace("familys.", "").replace(".emoji.read.time", "").trim()
                    activity.mainUI.updateFamilyEmojiNotice(uid)
                } else if (safeKey.startsWith("helps.") && safeKey.endsWith(".chat.time")) {
                    //도움요청채팅메세지가 들어왔을때
                    if (activity.lastSelectedChildUser != null) {
                        activity.mainUI.updateHelpChatNotice(activity.lastSelectedChildUser!!)
                    }
                } else if (safeKey.startsWith("helps.") && safeKey.endsWith(".chat.read.time")) {
                    if (activity.lastSelectedChildUser != null) {
                        activity.mainUI.updateHelpChatNotice(activity.lastSelectedChildUser!!)
                    }
                } else if ("help.chat.time" == safeKey) {
                    //나의 도움요청채팅메세지가 들어왔을때
                    activity.mainUI.updateMyHelpChatNotice()
                } else if ("help.chat.read.time" == safeKey) {
                    activity.mainUI.updateMyHelpChatNotice()
                } else if (safeKey.startsWith("geo.")) {
                    activity.mainUI.updateGeoText()
                } else if ("user.update.time" == safeKey) {
                    activity.requestUserPointData()
                } else if (safeKey.startsWith("childs.") && safeKey.endsWith(".request.location")) {
                    //자녀의 위치정보 갱신 요청
                    val requestChildUid = safeKey.replace("childs.", "").replace(".request.location", "")
                    activity.requestCurrentChild(arrayListOf(requestChildUid))
                } else if ("service.emoji.show" == key) {
                    activity.showEmojiAll()
                } else if ("system.notice.subject" == key) {
                    activity.settingNewNotice()
                } else if ("service.location.start" == key || "service.location.geofence.started" == key || "service.location.geofence.latitude" == key || "service.location.geofence.longitude" == key || "service.location.geofence.radius" == key) {
                } else if ("service.share.location.ready" == key || "service.share.location.start" == key) {
                    //실시간 위치 공유 상태가 변경되었을때
                    activity.updateShareLocation()
                    // The dialog is shown only when both flags are true, read fresh from
                    // preferences rather than from the key that fired.
                    val share_location_ready = preferences!!.getBoolean("service.share.location.ready", false)
                    val share_location_start = preferences.getBoolean("service.share.location.start", false)
                    if (share_location_start && share_location_ready) {
                        // Created once and then reused; show is skipped while the dialog is
                        // already visible or the activity is finishing.
                        if (activity.shareLocationInfoDialog == null) {
                            activity.shareLocationInfoDialog = ShareLocationInfoDialog(activity)
                        }
                        if (!activity.isFinishing && activity.shareLocationInfoDialog != null && !activity.shareLocationInfoDialog!!.isShowing) {
                            activity.shareLocationInfoDialog!!.show()
                        }
                    }
                } else if ("service.child.call.start" == key) {
                    //전화가 왔다는 메세지
                    startSoundCallActivity()
                } else if ("notice" == key) {
                    initNavigationData()
                }
            }
        }
    }
}
