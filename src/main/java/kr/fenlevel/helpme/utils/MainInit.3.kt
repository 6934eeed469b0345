package kr.fenlevel.helpme.utils

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import kr.fenlevel.helpme.CrimeGuardApplyActivity
import kr.fenlevel.helpme.MainActivity
import kr.fenlevel.helpme.SoundCallActivity
import kr.fenlevel.helpme.WebViewActivity
import kr.fenlevel.helpme.WebViewMobileActivity
import kr.fenlevel.helpme.adapter.BannerAdapter
import kr.fenlevel.helpme.adapter.BannerLargeAdapter
import kr.fenlevel.helpme.adapter.BannerNoticeAdapter
import kr.fenlevel.helpme.api._model.BannerData
import kr.fenlevel.helpme.api._model.NotificationData
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.databinding.ActivityMainBinding
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.ui.page.home.BannerView
import java.io.Serializable

class MainInit(
    private val activity: MainActivity,
    val binding: ActivityMainBinding,
    private val prefs: SharedPreferences?,
) {
    var starX: Float = 0f
    var starY: Float = 0f

    private var isShowQuickMenuText = false

    fun startSoundCallActivity() {
        // Missing prefs or keys read as 0, which counts as "not recorded".
        val startTime = prefs?.getLong("service.child.call.start", 0) ?: 0
        val stopTime = prefs?.getLong("service.child.call.stop", 0) ?: 0
        LogApp.d("MainInit", "startSoundCallActivity $startTime $stopTime")

        // A call that has already stopped is not shown again
        if (startTime > 0 && stopTime > 0 && startTime <= stopTime) {
            // Both timestamps must be recorded (non-zero) for the call to count as ended. A start
            // later than the stop, e.g. start 200 and stop 100, means a newer call began, so the
            // screen opens.
            return
        }
        val type = TypeToken.get(NotificationData::class.java).type
        var callData: NotificationData? =
            SharedUtils.getObject(prefs, "service.child.call.data", type) as NotificationData?
        val intent = Intent(activity, SoundCallActivity::class.java).apply {
            // If SoundCallActivity is already on top, it is reused and receives this intent
            // instead of a second instance being stacked.
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            putExtra("data", callData as Serializable)
        }
        activity.startActivity(intent)
    }

    fun checkSchema() {
        // Only intents with the extra ACTION=VIEW are handled. The URI host picks the area and the
        // "t" query parameter the page. Only setting/wifi is acted on, and anything else is
        // ignored.
        if (activity.intent.getStringExtra("ACTION") == "VIEW") {
            val data: Uri? = activity.intent.data
            val host = data?.host ?: ""
            val t = data?.getQueryParameter("t") ?: ""

            if (host == "setting") {
                if (t == "wifi") {
                    val i = Intent(Settings.ACTION_WIFI_SETTINGS)
                    activity.startActivity(i)
                }
            }
        }
    }

    fun initBannerPaper() {
        activity.binding.navContent.bannerView.setContent {
            BannerView(
                modifier = Modifier.fillMaxWidth(),
                onBannerButtonClick = { item ->
                    if (item.link == "COMMAND://OPEN_VOLUNTER") {
                        Intent(activity.applicationContext, CrimeGuardApplyActivity::class.java).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        }.also {
                            activity.startActivity(it)
                        }
                    } else if (item.link == "COMMAND://OPEN_MANUAL" || item.link == "http://app-guide.example/manual" || item.link == "https://app-guide.example/manual") {
                        Intent(activity.applicationContext, WebViewActivity::class.java).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            putExtra("title", item.title)
                            putExtra("disableChangeTitle", true)
                            // The page comes from ApiConfig rather than item.link, so all three
                            // manual link forms open the same page.
                            putExtra("url", ApiConfig.APP_MANUAL_GUIDE_URL(activity))
                        }.also {
                            activity.startActivity(it)
                        }
                    } else if (item.link?.startsWith("https://safe182.go.kr:8071/bada") == true) {

                        // Links under this prefix open in the in-app mobile web view with a fixed
                        // title; the link is passed through unchanged.
                        Intent(activity.applicationContext, WebViewMobileActivity::class.java).apply {
                            putExtra("title", "경찰청 상담 챗봇")
                            putExtra("disableChangeTitle", true)
                            putExtra("url", item.link)
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        }.also {
                            activity.startActivity(it)
                        }

                    } else {
                        // Failures such as a null link or no app able to handle the URI are
                        // swallowed, so a bad banner link does nothing.
                        runCatching {
                            Intent(Intent.ACTION_VIEW, item.link?.let { Uri.parse(it) }).also {
                                activity.startActivity(it)
                            }
                        }
                    }
                })
        }
        activity.bannerAdapter = BannerAdapter(activity, activity.bannerData)
        activity.bannerNoticeAdapter = BannerNoticeAdapter(activity, activity.bannerNoticeData)
        activity.bannerNoticeAdapter?.setOnItemImageClickListener { adapter, _, position ->
            val item = adapter.getItemAtPosition(position)
            runCatching {
                Intent(Intent.ACTION_VIEW, item.link?.let { Uri.parse(it) }).also {
                    activity.startActivity(it)
                }
            }
        }
        activity.bannerLargeAdapter = BannerLargeAdapter(activity, activity.bannerLargeData)
        activity.bannerLargeAdapter?.setOnItemImageClickListener { adapter, _, position ->
            val item = adapter.getItemAtPosition(position)
            runCatching {
                Intent(Intent.ACTION_VIEW, item.link?.let { Uri.parse(it) }).also {
                    activity.startActivity(it)
                }
            }
        }

        binding.mainBannerNotice.btnNaverClose.setOnClickListener {
            val position = binding.mainBannerNotice.pagerNotice.currentItem
            // The first child of a ViewPager2 is its internal RecyclerView. It is used to find the
            // view of the current page for the hide animation.
            val recyclerView: RecyclerView? =
                binding.mainBannerNotice.pagerNotice[0] as RecyclerView?
            val data = activity.bannerNoticeAdapter?.getItemAtPosition(position)
            if (data != null) {
                // The key is per notice uid, so closing one notice leaves the others shown.
                SharedUtils.put(prefs, "banner.notice.${data.uid}.naver.close", true)
                val view =
                    recyclerView?.layoutManager?.findViewByPosition(position)
                // Closing the last remaining notice hides the whole panel; otherwise only that
                // page animates out.
                if (activity.bannerNoticeAdapter?.itemCount === 1) {
                    activity.mainUI.showBannerNotice(false)
                }
                if (view != null) {
                    activity.bannerNoticeAdapter?.hideAnimaintion(position, view)
                }
            }
        }
        binding.mainBannerNotice.btnTodayClose.setOnClickListener {
            val position = binding.mainBannerNotice.pagerNotice.currentItem
            val recyclerView: RecyclerView? =
                binding.mainBannerNotice.pagerNotice[0] as RecyclerView?
            val data = activity.bannerNoticeAdapter?.getItemAtPosition(position)
            if (data != null) {
                SharedUtils.put(prefs, "banner.notice.${data.uid}.today.close", DateUtils.getDateText())
                val view =
                    recyclerView?.layoutManager?.findViewByPosition(position)
                if (activity.bannerNoticeAdapter?.itemCount === 1) {
                    activity.mainUI.showBannerNotice(false)
                }
                if (view != null) {
                    activity.bannerNoticeAdapter?.hideAnimaintion(position, view)
                }
            }
        }
        binding.mainBannerNotice.btnNoticeClose.setOnClickListener {
            activity.mainUI.showBannerNotice(false)
        }
        binding.mainBannerLarge.btnClose.setOnClickListener {
            // The close button and a tap on the content both record the close time in
            // milliseconds.
            SharedUtils.put(prefs, "banner.large.closed.time", System.currentTimeMillis())
            activity.mainUI.showBannerLarge(false)
        }
        binding.mainBannerLarge.contentLarge.setOnClickListener {
            SharedUtils.put(prefs, "banner.large.closed.time", System.currentTimeMillis())
            activity.mainUI.showBannerLarge(false)
        }
        binding.mainBannerNotice.pagerNotice.adapter = activity.bannerNoticeAdapter
        binding.mainBannerNotice.dotsIndicator.setViewPager2(binding.mainBannerNotice.pagerNotice)
        binding.mainBannerLarge.pagerLarge.adapter = activity.bannerLargeAdapter
        binding.mainBannerLarge.dotsIndicator.setViewPager2(binding.mainBannerLarge.pagerLarge)
    }

    fun updateMapTouchDownUI() {

        // The flag is passed as-is and is true here, so this only ever re-shows the parent button.
        if (activity.isParentButtonUI) {
            activity.mainUI.showButtonParent(activity.isParentButtonUI)
        }
        // The child info panel closes on a map touch only while neither help nor home mode is
        // active.
        if (
            !activity.isHelpMe &&
            !activity.isHomeMe &&
            activity.isShowChildInfo
        ) {
            activity.mainUI.showChildInfo(false)
            activity.mainUI.showButtonParentChildMode(false)

            activity.mainUI.showButtonParent(true)
            activity.mainUI.showMyLocation(false)
            activity.mainUI.showMyLocationChildMode(false)
        }
    }

    fun isShowQuickMenuText(): Boolean {
        return isShowQuickMenuText
    }

    fun setShowQuickMenuText(isShow: Boolean) {
        isShowQuickMenuText = isShow
    }

    /**
     * Each block is guarded by its own "already shown" flag, so repeated calls do not redo the UI
     * updates. Every call ends by leaving child follow mode and marking the map as moved.
     */
    fun showQuickMenuText() {
        if (
            !activity.isHelpMe &&
            !activity.isHomeMe &&
            !activity.isShowQuickButtonText &&
            !activity.isChildHomeMode &&
            !activity.isChildHelpMode
        ) {
            activity.isShowQuickButtonText = true
            activity.mainUI.updateQuickButtonText(true)
            if (activity.isShowChildInfo) {
                activity.mainUI.updateQuickChildBottomButtonText(true)
            }
        }
        if (
            !activity.isHelpMe &&
            !activity.isHomeMe &&
            !activity.isShowQuickBottomButtonText &&
            !activity.isShowChildInfo
        ) {
            activity.isShowQuickBottomButtonText = true
            activity.mainUI.updateQuickBottomButtonText(true)
        }
        if (!activity.isHelpMe && !activity.isHomeMe && !activity.isShowMyLocation && !activity.isShowChildInfo) {
            activity.mainUI.showMyLocation(true)
        }
        activity.isChildFollwMode = false
        activity.isMoveMap = true
    }

    fun hideQuickMenuText() {
        // A pending delayed show is cancelled first so the text does not reappear after being
        // hidden.
        activity.updateHandler.removeCallbacks(activity.updateShowQuickText)

        if (activity.isShowQuickButtonText) {
            activity.mainUI.updateQuickButtonText(false)
            activity.mainUI.updateQuickChildBottomButtonText(false)

        }
        if (activity.isShowQuickBottomButtonText) {
            activity.mainUI.updateQuickBottomButtonText(false)

        }
        if (activity.isMoveMap) {
            activity.isMoveMap = false
        }
    }

    /**
     * Both runnables run the same action.
     */
    val updateMapCctvData = Runnable { showQuickMenuText() }
    val handlerShowQuickMenuText = Runnable { showQuickMenuText() }
    val handlerHideQuickMenuText: () -> Unit = ::hideQuickMenuText
    fun unselectedChild() {
        // A pending child layout show is cancelled so it cannot open after the child is
        // deselected.
        activity.updateHandler.removeCallbacks (activity.handlerShowChildLayout)
        activity.selectedChildUser?.let {
            LogApp.d("unselected", "unselectedChild")
            // With a selected child, the UI reset runs in the callback after its marker is
            // updated. Without one, it runs at once.
            activity.updateSmallLastSelectedMarker(it) {
                updateMapTouchDownUI()
            }
        } ?: kotlin.run {
            updateMapTouchDownUI()
        }
        // The selection is cleared after the marker update is started, whichever branch ran.
        activity.selectedChildUser = null
    }
}
