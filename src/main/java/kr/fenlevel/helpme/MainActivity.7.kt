package kr.fenlevel.helpme

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.GravityCompat
import androidx.preference.PreferenceManager
import com.google.android.material.navigation.NavigationView
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.util.ArrayList
import java.util.Date
import kr.fenlevel.helpme.adapter.BannerAdapter
import kr.fenlevel.helpme.adapter.BannerLargeAdapter
import kr.fenlevel.helpme.adapter.BannerNoticeAdapter
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.BannerData
import kr.fenlevel.helpme.api._model.HomeData
import kr.fenlevel.helpme.api._model.UserData
import kr.fenlevel.helpme.api.user.UserApi
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.map.ShareMap
import kr.fenlevel.helpme.utils.DateUtils
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.MainUI
import kr.fenlevel.helpme.utils.SharedUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {

    lateinit var mainUI: MainUI
    private val updateHandler = Handler(Looper.getMainLooper())

    private var bannerAdapter: BannerAdapter? = null
    private var bannerIndex = 0
    private var bannerNoticeAdapter: BannerNoticeAdapter? = null
    private var noticeBannerIndex = 0
    private var bannerLargeAdapter: BannerLargeAdapter? = null
    private var largeBannerIndex = 0

    private val changeNoticeBanners = Runnable { updateChangeNoticeBanners() }
    private val changeLargeBanners = Runnable { updateChangeLargeBanners() }

    private var bannerData : ArrayList<BannerData> = ArrayList()
    private var bannerNoticeData : ArrayList<BannerData> = ArrayList()
    private var bannerLargeData : ArrayList<BannerData> = ArrayList()

    fun requestUserPointData() {
        val api = ServerApi.getInstance(this).create(UserApi::class.java) as UserApi
        api.user().enqueue(object : Callback<ApiResult<UserData>> {
            override fun onFailure(call: Call<ApiResult<UserData>>, t: Throwable) {
                LogApp.d("MainActivity", "onFailure : ${t.message}")
                LogApp.d("MainActivity", "회원 정보 조회 실패")
            }

            override fun onResponse(
                call: Call<ApiResult<UserData>>,
                response: Response<ApiResult<UserData>>
            ) {
                val context: Context = this@MainActivity
                var result: ApiResult<UserData>? = null
                // On 401 the session is cleared and "LOGIN_STATUS" is broadcast only while prefs
                // still say logged in, so later 401s do nothing. result stays null, so points are
                // not touched.
                if (response.code() == 401) {
                    if (PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) {
                        SharedUtils.logout(context, false)
                        val intent = Intent("LOGIN_STATUS")
                        intent.putExtra("isLogin", false)
                        context.sendBroadcast(intent)
                    }
                } else {
                    val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    // A response arriving within 2 seconds after logout is ignored
                    val isJustLoggedOut = !prefs.getBoolean("user.isLogin", false) &&
                            (System.currentTimeMillis() - prefs.getLong("user.logout.time", 0L)) / 1000f < 2f
                    if (!isJustLoggedOut) {
                        if (response.isSuccessful) {
                            LogApp.d("ServiceApi", "body : ${response.body()}")
                            result = response.body()
                        } else {
                            val error = response.errorBody()?.string()
                            LogApp.d("ServiceApi", "error : $error")
                            // The error body is parsed as the same ApiResult shape, so an error
                            // response with success == true and data still updates points. A null
                            // body makes Gson return null, and malformed JSON is caught, both
                            // leaving result null.
                            val gson = GsonBuilder()
                                .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                                .create()
                            // Generics are erased at runtime, so the ApiResult<UserData> type has
                            // to be built explicitly for Gson.
                            val type = TypeToken.getParameterized(ApiResult::class.java, UserData::class.java).type
                            try {
                                result = gson.fromJson(error, type)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                result?.let {
                    // A null success counts as failure, and data must also be non-null before
                    // points are stored.
                    if (it.success == true) {
                        val data = it.data
                        if (data != null) {
                            SharedUtils.updatePoint(this@MainActivity, data)

                            runOnUiThread {
                                updateUserPoint()
                            }
                        }
                    }
                }
            }

        })
    }

    fun loadBanners() {
        bannerData.clear()
        bannerNoticeData.clear()
        bannerLargeData.clear()

        val typeToken = TypeToken.getParameterized(List::class.java, BannerData::class.java)
        val banners = SharedUtils.getList<BannerData>(getPrefs(), "banners", typeToken.type)

        for (banner in banners) {
            if (banner.type == "Banner")
                bannerData.add(banner)
            else if (banner.type == "Large")
                bannerLargeData.add(banner)
            else if (banner.type == "Notice") {
                // A notice stays hidden for good once its "naver.close" flag is set. It is hidden
                // for the day only while its stored "today.close" text equals today's
                // DateUtils.getDateText().
                val isCloseNaver = getPrefs()?.getBoolean("banner.notice."+banner.uid+".naver.close", false) ?: false
                val isCloseToday = getPrefs()?.getString("banner.notice."+banner.uid+".today.close", null)

                if (!isCloseNaver && (isCloseToday == null || isCloseToday != DateUtils.getDateText()))
                    bannerNoticeData.add(banner)
            }
        }

        if (bannerLargeData.size > 0) {
            val closedTime = getPrefs()?.getLong("banner.large.closed.time", 0L) ?: 0L

            // 1000*60*60 = 3,600,000 ms, one hour after the last close. A missing close time reads
            // 0, so the banner is shown. Within the hour showBannerLarge is not called, so the
            // current visibility is kept.
            if ((System.currentTimeMillis() - closedTime) > (1000*60*60))
                mainUI.showBannerLarge(!isHelpMe && !isHomeMe && !isShowChildInfo)
        } else
            mainUI.showBannerLarge(false)

        if (bannerNoticeData.size > 0) {
            mainUI.showBannerNotice(!isHelpMe && !isHomeMe)
        } else
            mainUI.showBannerNotice(false)

        bannerAdapter?.notifyDataSetChanged()
        bannerNoticeAdapter?.notifyDataSetChanged()
        bannerLargeAdapter?.notifyDataSetChanged()


        // Indexes start at 1 because page 0 is already showing. With 3 banners the ticks select 1,
        // 2, 0, 1 and so on.
        if (bannerIndex == 0) bannerIndex = 1
        if (noticeBannerIndex == 0) noticeBannerIndex = 1
        if (largeBannerIndex == 0) largeBannerIndex = 1

        // Each call posts a new rotation. The update methods remove pending copies of their
        // runnable first, so repeated loadBanners calls collapse into one 10-second cycle after
        // the first tick.
        updateHandler.postDelayed(changeNoticeBanners, 10000)
        updateHandler.postDelayed(changeLargeBanners, 10000)
    }

    private fun updateChangeNoticeBanners() {
        updateHandler.removeCallbacks(changeNoticeBanners)
        // With an empty list the rotation stops and is not rescheduled until loadBanners posts it
        // again.
        if (bannerNoticeData.size > 0) {
            val curr = noticeBannerIndex % bannerNoticeData.size
            binding.mainBannerNotice.pagerNotice.setCurrentItem(curr, true)
            noticeBannerIndex++

            updateHandler.postDelayed(changeNoticeBanners, 10000)
        }
    }

    private fun updateChangeLargeBanners() {
        updateHandler.removeCallbacks(changeLargeBanners)
        if (bannerLargeData.size > 0) {
            val curr = largeBannerIndex % bannerLargeData.size
            binding.mainBannerLarge.pagerLarge.setCurrentItem(curr, true)
            largeBannerIndex++

            updateHandler.postDelayed(changeLargeBanners, 10000)
        }
    }

    private var menuSettings: MenuItem? = null
    private var menuChats: MenuItem? = null

    // 헬프미 작업중 상태
    private var isHelpMe: Boolean = false
    // 우리집 작업중 상태
    private var isHomeMe: Boolean = false
    // 지도 이동중 상태
    var isMoveMap: Boolean = false
    // 가족-사용자 정보 상태
    private var isShowChildInfo: Boolean = false

    private var markers = ArrayList<ShareMap.ShareMarker>()
    private var circles = ArrayList<ShareMap.ShareCircleOverlay>()

    fun findChildUser(uid: String): FamilyItem? {
        val typeToken = TypeToken.getParameterized(List::class.java, FamilyItem::class.java)
        val childs = SharedUtils.getList<FamilyItem>(getPrefs(), "childs", typeToken.type)

        // The first family entry whose child uid matches wins. Returns null when none match or the
        // list is empty.
        val index = childs.indexOfFirst { it.child?.uid == uid }
        if (index > -1)
            return childs[index]
        return null
    }

    private var countDownTimer: CountDownTimer? = null
    // 헬프미 카운트타이머 시작
    fun startCountTimer() {
        // Only one timer exists at a time, so a running one is cancelled before a new one starts.
        if (countDownTimer != null) {
            stopCountTimer()
        }

        with (binding.appBarMain.contentMain.mainHomeme) {
            textHomeTime.text = ""
            textHomeRemainTime.text = ""
        }

        val homeData = SharedUtils.getObject<HomeData>(
            getPrefs(),
            "home",
            TypeToken.get(HomeData::class.java).type
        )

        // The timer spans 7 days (604,800,000 ms) and ticks each second. The "+" text is
        // millisUntilFinished in seconds, so it counts down from 604,800.
        countDownTimer = object : CountDownTimer(1000L*60*60*24*7, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val startTimeText = DateUtils.getTimeText(millisUntilFinished/1000, true)
                with (binding.appBarMain.contentMain.mainHomeme) {
                    textHomeTime.text = "+ $startTimeText"
                }
            }

            override fun onFinish() {}

        }
        countDownTimer?.start()
    }

    /**
     * Any previous timer is cancelled first. While finishedTime > 0 every tick calls finishTime
     * instead of updating the texts. remain is startTime minus now, so it goes negative once
     * startTime has passed.
     */
    fun startChildCountTimer(startTime: Long, finishedTime: Long = 0) {
        countDownTimer?.cancel()
        countDownTimer = null

        with (binding.appBarMain.contentMain.mainHomeme) {
            textHomeTime.text = ""
            textHomeRemainTime.text = ""
        }

        if (countDownTimer != null) {
            stopCountTimer()
        }

        countDownTimer = object : CountDownTimer(1000L*60*60*24*7, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val remain = startTime - System.currentTimeMillis()
                val validTimeText = DateUtils.getTimeText(remain/1000)
                val startTimeText = DateUtils.getTimeText(millisUntilFinished/1000, true)
                with(binding.appBarMain.contentMain.mainHomeme) {
                    if (finishedTime > 0) {
                        finishTime(finishedTime)
                    } else {
                        textHomeTime.text = "+ $startTimeText"
                        if (startTime != 0L && validTimeText != "") {
                            // Remain text containing ":" uses the R.string.main_home_remain_time
                            // template. Otherwise the remain seconds are formatted with the
                            // alternate getTimeText style.
                            if (validTimeText.contains(":"))
                                textHomeRemainTime.text = getString(R.string.main_home_remain_time, validTimeText)
                            else
                                textHomeRemainTime.text = DateUtils.getTimeText((startTime - System.currentTimeMillis())/1000, true)
                        } else {
                            textHomeRemainTime.text = ""
                        }
                    }
                }

            }

            override fun onFinish() {}

        }
        countDownTimer?.start()
    }

    fun stopCountTimer() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * Back closes layers in a fixed order: large banner, child info, notice banner, drawer. Only
     * then is the finish dialog shown.
     */
    override fun onBackPressed() {
        if(mainUI.isShowBannerLarge()) {
            mainUI.showBannerLarge(false)
        } else if (isShowChildInfo) {
            mainInit.updateMapTouchDownUI()
        } else if (mainUI.isShowBannerNotice()) {
            mainUI.showBannerNotice(false)
        } else if(binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            DialogUtils.openFinish(this, bannerData) { _, _ ->
                finish()
            }
        }
    }

    /**
     * Options Menu
     */

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        menuSettings = menu.findItem(R.id.action_settings)
        menuChats = menu.findItem(R.id.action_chats)

        menuSettings?.let {
            removeTintList(it)
        }
        menuChats?.let {
            removeTintList(it)
        }

        mainInit.updateMenuStatus()

        return true
    }

    private fun removeTintList(item: MenuItem) {
        item.icon?.let {
            // mutate() gives this icon its own state, so clearing the tint does not change other
            // users of the same drawable.
            val r = DrawableCompat.wrap(it).mutate()
            DrawableCompat.setTintList(r, null)
            item.icon = r
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_chats -> {
                // The read time is stored before the chat room opens.
                SharedUtils.put(getPrefs(), "chat.read.time", System.currentTimeMillis())

                val intent = Intent(applicationContext, ChatRoomActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
                false
            }
            R.id.action_settings -> {
                val intent = Intent(applicationContext, SettingActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
                false
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    fun updateSmallLastSelectedMarker(data: FamilyItem? = null, callback: (() -> Unit)? = null) {
        // Every marker tag must be a FamilyItem, or the cast throws. The callback runs at once
        // when a match is found, without waiting for the animation.
        markers.find { (it.tag as FamilyItem).uid == data?.uid }?.let { marker ->
            marker.unselectedAnimation {
                mainUI.updateMarkerView(marker, marker.tag as FamilyItem, null, false, true)
            }

            if (callback != null) callback()
        }

        // All circle overlays are stopped and removed from the map even when no marker matched.
        circles.forEach { overlay ->
            overlay.stopAnimation()
            overlay.map = null
        }
    }

    fun updateLargeSelectedMarker(data: FamilyItem? = null, callback: (() -> Unit)? = null) {
        markers.find { (it.tag as FamilyItem).uid == data?.uid }?.let { marker ->
            marker.selectedAnimation {
                mainUI.updateMarkerView(marker, marker.tag as FamilyItem, null, false, true)

                // Here the callback runs inside the animation block, after the marker view is
                // updated.
                if (callback != null) callback()
            }
        }
    }


    /**
     * The handlers default to no-ops, so invoking one before it is set does nothing.
     */
    private var handlerShowChildLayout : () -> Unit = {}
    fun getHandlerShowChildLayout(): () -> Unit {
        return handlerShowChildLayout
    }
    fun setHandlerShowChildLayout(handlerShowChildLayout: () -> Unit) {
        this.handlerShowChildLayout = handlerShowChildLayout
    }

    private var handlerShowChildTooltipShow : () -> Unit = {}
    fun getHandlerShowChildTooltipShow(): () -> Unit {
        return handlerShowChildTooltipShow
    }
    fun setHandlerShowChildTooltipShow(handlerShowChildTooltipShow: () -> Unit) {
        this.handlerShowChildTooltipShow = handlerShowChildTooltipShow
    }

    private var handlerShowChildTooltipClose : () -> Unit = {}
    fun getHandlerShowChildTooltipClose(): () -> Unit {
        return handlerShowChildTooltipClose
    }
    fun setHandlerShowChildTooltipClose(handlerShowChildTooltipClose: () -> Unit) {
        this.handlerShowChildTooltipClose = handlerShowChildTooltipClose
    }

    private var handlerConnectSocket : () -> Unit = {}
    fun getHandlerConnectSocket(): () -> Unit {
        return handlerConnectSocket
    }
    fun setHandlerConnectSocket(handlerConnectSocket: () -> Unit) {
        this.handlerConnectSocket = handlerConnectSocket
    }

    companion object

}
