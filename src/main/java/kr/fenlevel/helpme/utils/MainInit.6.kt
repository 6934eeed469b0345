package kr.fenlevel.helpme.utils

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.bumptech.glide.Glide
import com.google.gson.reflect.TypeToken
import java.io.Serializable
import kotlin.math.ceil
import kr.fenlevel.helpme.ChatActivity
import kr.fenlevel.helpme.ContactActivity
import kr.fenlevel.helpme.FamilyChildZoneListActivity
import kr.fenlevel.helpme.LocationsActivity
import kr.fenlevel.helpme.MainActivity
import kr.fenlevel.helpme.PointActivity
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.ServiceCenterActivity
import kr.fenlevel.helpme.UserActivity
import kr.fenlevel.helpme.WebViewActivity
import kr.fenlevel.helpme.WebViewFullActivity
import kr.fenlevel.helpme.api._model.HelpData
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.databinding.ActivityMainBinding
import kr.fenlevel.helpme.dialog.GuideLiveFailDialog
import kr.fenlevel.helpme.dialog.GuideLowAccuracyDialog
import kr.fenlevel.helpme.dialog.PlaySoundGuideDialog
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.map.ShareMap

// Wires the click, touch and text listeners of the main screen buttons,
// the password field and the child info panel.
class MainInit(
  val activity: MainActivity,
  val binding: ActivityMainBinding,
  val prefs: SharedPreferences?
) {

  fun initButtonEvent() {
    binding.appBarMain.contentMain.mainBtnParent.btnFamily.setOnClickListener {
      activity.mainUI.showButtonParent(activity.isParentButtonUI())
    }

    binding.appBarMain.contentMain.mainBtnParent.btnChild.setOnClickListener {
      val intent = Intent(activity.applicationContext, ContactActivity::class.java)
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
      intent.putExtra("title", "피보호자 선택")
      intent.putExtra("position", 0)
      activity.startActivity(intent)
    }

    binding.navContent.navHeaderMain.btnProduct.setOnClickListener { startProduct() }

    binding.navContent.navHeaderMain.textPoint.setOnClickListener {
      val intent = Intent(activity.applicationContext, PointActivity::class.java)
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
      activity.startActivity(intent)
    }

    binding.mainBtnCancelHelp.cancelHelp.setOnClickListener { activity.stopHelpMe() }

    binding.appBarMain.contentMain.mainHomeme.cancelHome.setOnClickListener { activity.stopHomeMe() }

    binding.appBarMain.contentMain.mainHomeme.addTime.setOnClickListener { activity.requestHomeAddTime() }

    // The selection is cleared before updateSmallLastSelectedMarker so the previously selected
    // child's marker is redrawn unselected. Follow mode, the child connection and the socket are
    // all dropped before tracking switches back to the user.
    binding.appBarMain.contentMain.mainBtnLocation.btnLocation.setOnClickListener {
      val lastSelectedChild = activity.selectedChildUser
      activity.selectedChildUser = null
      activity.updateSmallLastSelectedMarker(lastSelectedChild)
      activity.mainInit.updateMapTouchDownUI()
      activity.mainUI.showMyLocation(true, true, true)
      activity.childFollwMode = false

      activity.lastSelectedChildUser?.uid?.let {
        activity.disconnectChildUid(it)
      }

      if (activity.mainSocket.isConnected) {
        activity.mainSocket.disconnect()
      }

      // Follow tracking is switched on only when GPS is on and permitted; otherwise a message is
      // shown and tracking is left unchanged.
      if (GpsUtil.isEnabledWithPermission(activity)) {

        activity.shareMap?.let {
          if (it.locationOverlay?.position != null && activity.locationMarker != null) {
            // Raising childMarkerIndex and giving it to the own marker draws it above every child
            // marker placed so far.
            activity.locationMarker?.let { marker ->
              activity.childMarkerIndex++
              marker.zIndex = activity.childMarkerIndex
            }
          }
        }

        activity.shareMap?.locationTrackingMode = ShareMap.ShareTrackingMode.Follow
        activity.shareMap?.updateLastLocation()
      } else {
        DialogUtils.message(activity, "GSP가 꺼져 있습니다. 단말기에서 GPS 를 켜 주세요.")
      }
    }

    binding.appBarMain.contentMain.mainBtnLocation.btnMapLayer.setOnClickListener {
      // Only Basic switches to Hybrid; any other type, including a null map, goes to Basic. The
      // icon and label name the type the next tap switches to.
      if (activity.shareMap?.mapType == ShareMap.ShareMapType.Basic) {

        activity.shareMap?.mapType = ShareMap.ShareMapType.Hybrid
        binding.appBarMain.contentMain.mainBtnLocation.btnMapLayer.setImageResource(R.drawable.ic_quick_map_normal)
        binding.appBarMain.contentMain.quickBottomBtnsText.textMapLayer.text = "일반지도"
        updateMenuColor(android.R.color.white)

      } else {

        activity.shareMap?.mapType = ShareMap.ShareMapType.Basic
        binding.appBarMain.contentMain.mainBtnLocation.btnMapLayer.setImageResource(R.drawable.ic_quick_map_satellite)
        binding.appBarMain.contentMain.quickBottomBtnsText.textMapLayer.text = "위성지도"
        updateMenuColor(android.R.color.black)

      }
    }

    binding.appBarMain.contentMain.mainBtnLocation.btnStreet.setOnClickListener {
      if (GpsUtil.isEnabledWithPermission(activity)) {
        // With a child panel open, street view uses the child's last location and the child's name
        // in the title. Otherwise it uses the user's own position. Nothing opens if that location
        // is null.
        if (activity.isShowChildInfo()) {
          activity.selectedChildUser?.let { selectedChild ->
            selectedChild.last_location?.let { lastLocation ->
              val latitude = lastLocation.latitude
              val longitude = lastLocation.longitude
              val type = GpsUtil.getMapType(prefs)
              val url =
                ApiConfig.WEB_URL(activity) + "mobile/map/street?lat=$latitude&lng=$longitude&type=$type"
              val intent = Intent(activity.applicationContext, WebViewFullActivity::class.java)
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
              intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
              intent.putExtra("title", "${selectedChild.name} 거리뷰")
              intent.putExtra("disableChangeTitle", true)
              intent.putExtra("url", url)
              activity.startActivity(intent)
            }
          }
        } else {
          activity.shareMap?.locationOverlay?.position?.let { position ->
            val latitude = position.latitude
            val longitude = position.longitude
            val type = GpsUtil.getMapType(prefs)
            val url =
              ApiConfig.WEB_URL(activity) + "mobile/map/street?lat=$latitude&lng=$longitude&type=$type"
            val intent = Intent(activity.applicationContext, WebViewFullActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("title", "거리뷰")
            intent.putExtra("disableChangeTitle", true)
            intent.putExtra("url", url)
            activity.startActivity(intent)
          }
        }
      } else {
        DialogUtils.message(activity, "GSP가 꺼져 있습니다. 단말기에서 GPS 를 켜 주세요.")
      }
    }

    // This sizes the drawer header spacer to the top system inset and returns the insets as they
    // came, so other inset handling still sees them.
    activity.window.decorView.setOnApplyWindowInsetsListener { _, windowInsets ->
      binding.navContent.navHeaderMain.profileContainerSpace.layoutParams.height =
        windowInsets.systemWindowInsetTop

      windowInsets
    }

    binding.navContent.navHeaderMain.btnPhoto.setOnClickListener { activity.openPhotoDialog() }
    // A long press resets the photo directly, and returning true keeps the tap dialog from also
    // opening.
    binding.navContent.navHeaderMain.btnPhoto.setOnLongClickListener {
      activity.resetUserPhoto()
      true
    }

    binding.navContent.navHeaderMain.textName.setOnClickListener {
      val intent = Intent(activity.applicationContext, UserActivity::class.java)
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
      activity.startActivity(intent)
    }

    binding.navContent.navHeaderMain.btnEditUser.setOnClickListener {
      val intent = Intent(activity.applicationContext, UserActivity::class.java)
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
      activity.startActivity(intent)
    }

    binding.navContent.navHeaderMain.textMobile.setOnClickListener {
      val intent = Intent(activity.applicationContext, UserActivity::class.java)
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
      activity.startActivity(intent)
    }

    binding.navContent.inquiry.setOnClickListener {
      // Opening the service center stores the time the notices were last read.
      SharedUtils.put(
        prefs,
        "notice.read.time",
        System.currentTimeMillis()
      )
      val intent = Intent(activity.applicationContext, ServiceCenterActivity::class.java)
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
      activity.startActivity(intent)
    }

    binding.navContent.btnNavAds.setOnClickListener {
      val intent = Intent(activity.applicationContext, WebViewActivity::class.java)
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
      intent.putExtra("title", "도와줘 매뉴얼")
      intent.putExtra("disableChangeTitle", true)
      intent.putExtra("url", ApiConfig.APP_MANUAL_GUIDE_URL(activity))
      activity.startActivity(intent)
    }

    binding.mainBtnCancelHelp.layoutHelpPassword.setOnClickListener {
      // A tap outside the password field hides the keyboard and drops focus from it.
      val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
      imm.hideSoftInputFromWindow(it.windowToken, 0)
      binding.mainBtnCancelHelp.editPassword.clearFocus()
    }
    binding.mainBtnCancelHelp.passwordGuide.setStyledText {
      text("초기 비밀번호") {
        setAbsoluteSize(16)
        setColor(Color.parseColor("#FEB925"))
        setBold(true)
      }

      text("는") {
        setAbsoluteSize(14)
        setColor(Color.WHITE)
      }

      text("1004") {
        setAbsoluteSize(16)
        setColor(Color.parseColor("#FEB925"))
        setBold(true)
      }

      text("입니다.") {
        setAbsoluteSize(14)
        setColor(Color.WHITE)
      }
    }

    // Returning true consumes every touch, so the user can't drag the home seek bar and only code
    // changes its value.
    binding.appBarMain.contentMain.mainHomeme.seekBarHome.setOnTouchListener(object : View.OnTouchListener {
      override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return true
      }
    })

    binding.appBarMain.contentMain.mainChildInfo.btnWifiMessage.setOnClickListener {
      activity.selectedChildUser?.let { childUser ->
        val intent = Intent(Intent.ACTION_SENDTO).apply {
          data = Uri.parse("sms:" + childUser.phone)
          putExtra(
            "sms_body",
            "Wi-Fi를 사용하면 위치 정확도가 높아집니다. 설정 화면에서 Wi-Fi 를 켜주세요. ${ApiConfig.SETTING_WIFI_URL(
              activity
            )}"
          )
        }
        activity.startActivity(intent)
      }
    }

    binding.appBarMain.contentMain.mainChildInfo.layoutChildMessage.setOnClickListener {
      // Only states 0 and 3 show a guide dialog; other states ignore the tap. Both dialogs can
      // only be closed from inside.
      if (activity.loadingLiveState == 0) {
        val guideLowAccuracyDialog = GuideLowAccuracyDialog(activity) { }
        guideLowAccuracyDialog.setCanceledOnTouchOutside(false)
        guideLowAccuracyDialog.setCancelable(false)
        guideLowAccuracyDialog.show()
      } else if (activity.loadingLiveState == 3) {
        val guideLiveFailDialog = GuideLiveFailDialog(activity) { }
        guideLiveFailDialog.setCanceledOnTouchOutside(false)
        guideLiveFailDialog.setCancelable(false)
        guideLiveFailDialog.show()
      }
    }

    binding.appBarMain.contentMain.mainChildInfo.btnChildZone.setOnClickListener {
      val children = activity.selectedChildUser
      // While the selected child has an active help request, this button confirms safety instead
      // of opening the zone list.
      if (children?.child?.help != null) {
        DialogUtils.confirm(
          activity,
          "안전확인",
          "안전확인 처리 하시겠습니까?\n(안전 확인시 구조요청이 완료 처리됩니다.)",
        ) { _, _ ->
          activity.selectedChildUser?.let {
            activity.completeHelpParent(it)
          }
        }
      } else {
        children?.let { child ->
          val intent = Intent(activity, FamilyChildZoneListActivity::class.java)
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
          intent.putExtra("uid", child.uid)
          intent.putExtra("name", child.child?.name)
          intent.putExtra("is_alert_zone", child.is_alert_zone)
          activity.startActivity(intent)
        }
      }
    }

    binding.appBarMain.contentMain.mainChildInfo.btnLocationHistory.setOnClickListener {
      activity.selectedChildUser?.let { familyItem ->
        val intent = Intent(activity, LocationsActivity::class.java)
        intent.putExtra("uid", familyItem.uid)
        intent.putExtra("type", "ChildLocations")
        intent.putExtra("childItem", familyItem as Serializable)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        activity.startActivity(intent)
      }
    }

    binding.appBarMain.contentMain.mainChildInfo.btnChat.setOnClickListener {

      activity.selectedChildUser?.let { familyItem ->

        val intent = Intent(activity, ChatActivity::class.java)
        intent.putExtra("family", familyItem as Serializable)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        activity.startActivity(intent)

        // The read time is stored per chat room when the chat opens.
        SharedUtils.put(
          prefs, "familys.%s.chat.read.time".format(familyItem.room), System.currentTimeMillis()
        )
      }
    }

    binding.appBarMain.contentMain.mainHelpme.layoutHelpChat.setOnClickListener {

      // In the user's own help mode the help is loaded from prefs under "help". Nothing opens if
      // it was never stored.
      if (activity.isHelpMe()) {
        val type = TypeToken.get(HelpData::class.java).type
        val help = SharedUtils.getObject(prefs, "help", type) as HelpData?

        help?.let { helpItem ->

          val intent = Intent(activity, ChatActivity::class.java)
          // This FamilyItem carries only the user's own name and phone, and stands for the user in
          // the chat of their own help request.
          val family = FamilyItem(
            null,
            "",
            "",
            "",
            activity.appUser.name,
            activity.appUser.phone
          )

          intent.putExtra("family", family as Serializable)
          intent.putExtra("help", helpItem as Serializable)
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
          activity.startActivity(intent)
          SharedUtils.put(
            prefs,
            "help.chat.read.time",
            System.currentTimeMillis()
          )

        }
      } else {
        // The child's help is read from prefs under the child's uid. The chat opens only in child
        // help mode and only if that entry exists.
        activity.lastSelectedChildUser?.let { familyItem ->

          val type = TypeToken.get(HelpData::class.java).type
          val help =
            SharedUtils.getObject(prefs, "childs.%s.help".format(familyItem.uid), type) as HelpData?

          if (activity.isChildHelpMode()) {
            help?.let { helpItem ->
              val intent = Intent(activity, ChatActivity::class.java)
              intent.putExtra("family", familyItem as Serializable)
              intent.putExtra("help", helpItem as Serializable)
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
              intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
              activity.startActivity(intent)
              SharedUtils.put(
                prefs, "helps.%s.chat.read.time".format(familyItem.uid), System.currentTimeMillis()
              )
            }

          } else {
            DialogUtils.message(
              activity, "구조요청 확인후 참여 할 수 있습니다. 요청화면에서 확인을 눌러주세요."
            )
          }

        }
      }
    }

    binding.appBarMain.contentMain.mainChildInfo.iconPower.setOnClickListener {
      // The tooltip key is the selected child's uid joined to the icon name. With no child
      // selected, the null uid becomes the text "null" in the key.
      activity.showTooltip(activity.selectedChildUser?.uid + "_" + "iconPower")
    }
    binding.appBarMain.contentMain.mainChildInfo.iconGps.setOnClickListener {
      activity.showTooltip(activity.selectedChildUser?.uid + "_" + "iconGps")
    }
    binding.appBarMain.contentMain.mainChildInfo.iconData.setOnClickListener {
      activity.showTooltip(activity.selectedChildUser?.uid + "_" + "iconData")
    }
    binding.appBarMain.contentMain.mainChildInfo.iconWifi.setOnClickListener {
      activity.showTooltip(activity.selectedChildUser?.uid + "_" + "iconWifi")
    }
    // A long press on any of the four status icons opens the same device status dialog. Returning
    // true stops a click from also firing.
    binding.appBarMain.contentMain.mainChildInfo.iconPower.setOnLongClickListener {
      activity.showDeviceStatDialog()
      true
    }
    binding.appBarMain.contentMain.mainChildInfo.iconGps.setOnLongClickListener {
      activity.showDeviceStatDialog()
      true
    }
    binding.appBarMain.contentMain.mainChildInfo.iconData.setOnLongClickListener {
      activity.showDeviceStatDialog()
      true
    }
    binding.appBarMain.contentMain.mainChildInfo.iconWifi.setOnLongClickListener {
      activity.showDeviceStatDialog()
      true
    }

    binding.navContent.navHeaderMain.btnLeftClose.setOnClickListener {
      // The drawer is not touched while the activity is finishing.
      if (!activity.isFinishing) {
        binding.drawerLayout.closeDrawer(Gravity.LEFT)
      }
    }

    binding.navContent.navHeaderMain.btnRemovePhoto.setOnClickListener { activity.resetUserPhoto() }

    binding.appBarMain.contentMain.mainChildInfo.textViewPhone.setOnClickListener {
      activity.selectedChildUser?.let { childUser ->
        if (!childUser.phone.isNullOrEmpty()) {
          val intent = Intent(
            Intent.ACTION_DIAL, Uri.parse("tel:" + childUser.phone)
          )
          activity.startActivity(intent)
        }
      }
    }

    binding.appBarMain.contentMain.mainChildInfo.btnNavigation.setOnClickListener {
      val family = activity.selectedChildUser
      val name = family?.name
      val latitude = family?.last_location?.latitude
      val longitude = family?.last_location?.longitude
      // Both coordinates must be present before navigation apps are offered.
      if (latitude != null && longitude != null) {
        activity.shareNavigationApps(name, latitude, longitude)
      } else {
        DialogUtils.message(activity, "좌표가 존재 하지 않습니다.")
      }
    }

    binding.appBarMain.contentMain.mainChildInfo.btnCall.setOnClickListener {
      activity.selectedChildUser?.let { childUser ->
        if (!childUser.phone.isNullOrEmpty()) {
          val intent = Intent(
            Intent.ACTION_DIAL, Uri.parse("tel:" + childUser.phone)
          )
          activity.startActivity(intent)
        }
      }
    }

    binding.mainBtnCancelHelp.editPassword.addTextChangedListener(object : TextWatcher {
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The check runs once at least 4 characters are typed. A stored password that is missing
        // (null) never equals the input, so that case always shows the mismatch toast.
        if (s.toString().length >= 4) {
          if (prefs?.getString(
              "help.lock.password.text", null
            ) == s.toString()
          ) {
            activity.requestCancelHelp()
          } else {
            DialogUtils.toast(activity, "비밀번호가 일치 하지 않아 취소 할 수 없습니다.")
          }
          // The field is cleared after every attempt, right or wrong. The setText call fires
          // onTextChanged again with length 0, which stops there.
          binding.mainBtnCancelHelp.editPassword.setText("")
        }
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
      override fun afterTextChanged(s: Editable?) {}
    })

    binding.appBarMain.contentMain.newUpdateApp.iconNewUpdateApp.setOnClickListener {
      DeviceUtils.install(
        activity, activity.packageName
      )
    }

    Glide.with(activity).load(R.raw.ic_emoji_child)
      .into(binding.appBarMain.contentMain.mainChildInfo.btnChildEmoji)

    binding.appBarMain.contentMain.mainChildInfo.btnChildEmoji.setOnClickListener {
      activity.showEmojiLayout(true)
    }

    binding.appBarMain.contentMain.mainChildInfo.btnPlaySound.setOnClickListener {
      activity.selectedChildUser?.child?.device_os
      val child = activity.selectedChildUser?.child
      val uid = child?.uid
      // The throttle key is per child uid, so each child has its own 30 second window.
      val pref_sound_call = "childs.%s.sound.call".format(uid)
      val guideModal = PlaySoundGuideDialog(activity) { type ->
        if (type == "phone") {
          val callPhone = "tel:" + activity.selectedChildUser?.child?.phone
          val intent =
            Intent(
              Intent.ACTION_DIAL, Uri.parse(callPhone)
            )
          activity.startActivity(intent)
        } else {
          // With no stored time the default 0 makes diffTime the full epoch time, so the first
          // sound request for a child always passes.
          val lastCallTime = prefs?.getLong(pref_sound_call, 0) ?: 0
          val diffTime = System.currentTimeMillis() - lastCallTime
          LogApp.d("MainInit", "diffTime : $diffTime")
          // Sound requests are allowed at most once per 30 seconds.
          if (diffTime > 30 * 1000) {
            // The time is saved before the request is sent, so repeated taps inside 30 seconds are
            // refused whether or not the request succeeds.
            SharedUtils.put(
              prefs,
              pref_sound_call,
              System.currentTimeMillis()
            )
            activity.requestPlaySound()
          } else {
            // diffTime / 1000 is Long division, so ceil receives a whole number and never rounds
            // up. For example, 12,400 ms gives 12 and the toast shows 18 seconds left.
            val diffSecond = 30 - ceil((diffTime / 1000).toDouble()).toInt()
            DialogUtils.toast(
              activity, "$diffSecond 초후에 다시 시도해 주세요."
            )
          }
        }
      }
      guideModal.setCanceledOnTouchOutside(false)
      guideModal.setCancelable(false)
      guideModal.show()
    }

    binding.appBarMain.contentMain.mainChildInfo.btnCloseEmoji.setOnClickListener {
      activity.showEmojiLayout(false)
    }

    // Info markers are set up after every listener is attached.
    initInfoMarker()
  }

}
