package kr.fenlevel.helpme.utils

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import kr.fenlevel.helpme.AcceptActivity
import kr.fenlevel.helpme.AlertActivity
import kr.fenlevel.helpme.AppCenterActivity
import kr.fenlevel.helpme.CouponActivity
import kr.fenlevel.helpme.FamilyChildZoneActivity
import kr.fenlevel.helpme.FamilySettingActivity
import kr.fenlevel.helpme.HelpListActivity
import kr.fenlevel.helpme.HistoryActivity
import kr.fenlevel.helpme.LocationsActivity
import kr.fenlevel.helpme.MainActivity
import kr.fenlevel.helpme.MyInqueryActivity
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.SafeDeviceStartActivity
import kr.fenlevel.helpme.ServiceCenterActivity
import kr.fenlevel.helpme.WebViewActivity
import kr.fenlevel.helpme.WebViewFullActivity
import kr.fenlevel.helpme.ZoneQuickActivity
import kr.fenlevel.helpme.adapter.FamilyAdapter
import kr.fenlevel.helpme.adapter.HelpVolunteerAdapter
import kr.fenlevel.helpme.adapter.HomeParentAdapter
import kr.fenlevel.helpme.adapter.NavAdapter
import kr.fenlevel.helpme.bottomNavigationBarsInsets
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.databinding.ActivityMainBinding
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.items.HelpVolunteerItem
import kr.fenlevel.helpme.items.HomeParentItem
import kr.fenlevel.helpme.items.NavItem
import kr.fenlevel.helpme.map.ShareMap

class MainInit(
    private val activity: MainActivity,
    private val binding: ActivityMainBinding,
) {
    private val prefs: SharedPreferences = activity.getSharedPreferences("GroundAlarmPreferences", Context.MODE_PRIVATE)

    fun initFamliy(){
        // Gson loses generic types at runtime, so the List<FamilyItem> type is built explicitly
        // for SharedUtils.getList to read the stored "childs" list.
        val type = TypeToken.getParameterized(List::class.java, FamilyItem::class.java).type
        activity.childsItems = SharedUtils.getList(prefs, "childs", type)
        activity.childsAdapter = FamilyAdapter(activity,"childs", activity.childsItems)
        activity.childsAdapter.setOnItemClickListener { adapter, _, i ->
            val item = adapter.getItemAtPosition(i)
            VibratorUtils.vibrator(activity, 10)
            activity.clickChildItem(item)
        }
        var layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        binding.appBarMain.contentMain.mainBtnParent.listChilds.layoutManager = layoutManager
        binding.appBarMain.contentMain.mainBtnParent.listChilds.adapter = activity.childsAdapter
        // With no item animator, updates to the horizontal child list appear without
        // RecyclerView's default change animation.
        binding.appBarMain.contentMain.mainBtnParent.listChilds.itemAnimator = null
        // The adapter and layout are attached before the family load starts, so loaded children go
        // into a list that is already bound.
        activity.loadFamilyChilds()
    }

    private var listParentsYHeight: Int = 0
    private var listParentsYScroll: Int = 0

    fun updateMainBtnAddParentScrollHeight(recyclerView: RecyclerView) {
        listParentsYScroll = recyclerView.computeVerticalScrollOffset()
        // This reduces to scroll - range + height. For example, height 500, scroll offset 100 and
        // range 800 give 100 - 800 + 500 = -200.
        listParentsYHeight = recyclerView.height - (recyclerView.height -listParentsYScroll ) - (recyclerView.computeVerticalScrollRange()- recyclerView.height )
    }

    fun getNavigationBarHeight(context: Context): Int {
        val resources = context.resources
        // getIdentifier returns 0 when the platform has no such dimen, and the method then reports
        // a height of 0 instead of throwing.
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }

    fun initNavigation() {
        binding.navView.bottomNavigationBarsInsets()
        activity.navItems = ArrayList<NavItem>()
        // Menu entries are told apart by icon resource, so two entries sharing an icon run the
        // same branch. Every target is started with NEW_TASK and SINGLE_TOP, so an activity
        // already at the top is reused rather than stacked again.
        activity.navAdapter = NavAdapter(activity, activity.navItems) { navMenu ->
            when(navMenu){
                is NavItem.Menu -> {
                    // Each menu entry is identified by its icon
                    when (navMenu.icon) {
                        R.drawable.ic_nav_left_icon_01 -> {
                            val notification = Intent(activity.applicationContext, FamilySettingActivity::class.java)
                            notification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            notification.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            activity.startActivity(notification)
                        }
                        R.drawable.ic_nav_left_icon_02 -> {
                            // With no registered children, a message is shown first, and
                            // confirming it opens family settings instead of the zone screen.
                            if(activity.childsItems.size == 0)
                                DialogUtils.message(
                                    activity,
                                    "\uc548\uc2ec\uc874\uc744 \uc0ac\uc6a9\ud558\ub824\uba74 \ud53c\ubcf4\ud638\uc790\ub97c \ub4f1\ub85d\ud574 \uc8fc\uc138\uc694."
                                ) { _, _ ->
                                    val notification = Intent(activity.applicationContext, FamilySettingActivity::class.java)
                                    notification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    notification.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                    activity.startActivity(notification)
                                }
                            else {
                                val notification = Intent(activity.applicationContext, FamilyChildZoneActivity::class.java)
                                notification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                notification.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                activity.startActivity(notification)
                            }
                        }
                        R.drawable.ic_nav_left_request_list -> {
                            val notification = Intent(
                                activity.applicationContext,
                                AcceptActivity::class.java
                            )
                            notification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            notification.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            activity.startActivity(notification)
                        }
                        R.drawable.ic_nav_left_push_list -> {
                            // The time the alert list was opened is stored under
                            // "notification.read.time" before it is shown.
                            SharedUtils.put(prefs, "notification.read.time", System.currentTimeMillis())
                            val notification = Intent(
                                activity.applicationContext,
                                AlertActivity::class.java
                            )
                            notification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            notification.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            activity.startActivity(notification)
                        }
                        R.drawable.ic_left_icon_03 -> {
                            val notification = Intent( activity.applicationContext, HistoryActivity::class.java)
                            notification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            notification.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            activity.startActivity(notification)
                        }
                        R.drawable.ic_nav_left_icon_05 -> {
                            val notification = Intent(activity.applicationContext, ZoneQuickActivity::class.java)
                            notification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            notification.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            activity.startActivity(notification)
                        }
                        R.drawable.ic_nav_left_icon_06 -> {
                            val notification = Intent(activity.applicationContext, LocationsActivity::class.java)
                            notification.putExtra("uid", "")
                            notification.putExtra("type", "MyLocations")
                            notification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            notification.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            activity.startActivity(notification)
                        }
                        R.drawable.ic_left_icon_06 -> {
                            val notification = Intent( activity.applicationContext, ServiceCenterActivity::class.java)
                            notification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            notification.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            activity.startActivity(notification)
                        }
                        R.drawable.ic_left_icon_05 -> {
                            val notification = Intent( activity.applicationContext, WebViewActivity::class.java)
                            notification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            notification.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            notification.putExtra("title", "\uce5c\uad6c\ucd94\ucc9c")
                            notification.putExtra("url", ApiConfig.APP_INVITE_URL(activity))
                            activity.startActivity(notification)
                        }
                        R.drawable.ic_left_icon_06 -> {
                            val notification = Intent( activity.applicationContext, CouponActivity::class.java)
                            notification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            notification.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            activity.startActivity(notification)
                        }
                        R.drawable.ic_left_icon_07 -> {
                            val notification = Intent( activity.applicationContext, MyInqueryActivity::class.java)
                            notification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            notification.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            activity.startActivity(notification)
                        }
                        R.drawable.ic_left_icon_08 -> {
                            val notification = Intent( activity.applicationContext, AppCenterActivity::class.java)
                            notification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            notification.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            activity.startActivity(notification)
                        }
                        R.drawable.ic_safe_ring -> {
                            val notification = Intent( activity.applicationContext, SafeDeviceStartActivity::class.java)
                            notification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            notification.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            activity.startActivity(notification)
                        }
                        R.drawable.ic_nav_left_helpme -> {
                            // The time the help list was opened is stored under "help.read.time"
                            // before it is shown.
                            SharedUtils.put(prefs, "help.read.time", System.currentTimeMillis())
                            val notification = Intent(
                                activity.applicationContext,
                                HelpListActivity::class.java
                            )
                            notification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            notification.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            activity.startActivity(notification)
                        }
                    }
                }
                is NavItem.Notice -> {
                    // The read time is written before position 0 is redrawn, so that redraw sees
                    // the new value.
                    SharedUtils.put(prefs, "notice.read.time", System.currentTimeMillis())
                    activity.navAdapter.notifyItemChanged(0)
                    // No separator is added here, so WEB_URL must already end with "/"; the result
                    // is "…mobile/center/notice/<uid>".
                    val url = ApiConfig.WEB_URL(activity)+"mobile/center/notice/${navMenu.article.uid}"
                    val notification = Intent( activity.applicationContext, WebViewFullActivity::class.java)
                    notification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    notification.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    notification.putExtra("title", "")
                    // The full-screen web view gets an empty title and is told to keep it, with a
                    // transparent app bar.
                    notification.putExtra("transparentAppBar", true)
                    notification.putExtra("disableChangeTitle", true)
                    notification.putExtra("url", url)
                    activity.startActivity(notification)
                }
            }
        }

        binding.navContent.navMenuItems.adapter = activity.navAdapter
        // The item list is still empty at this point; entries appear when it is filled and the
        // adapter is notified again.
        activity.navAdapter.notifyDataSetChanged()
    }

    fun initChildHomeParent() {

        activity.homeParentItems = ArrayList<HomeParentItem>()
        activity.homeParentAdapter = HomeParentAdapter(activity, activity.homeParentItems, R.layout.list_item_family_small)
        activity.homeParentAdapter.setOnItemClickListener { adapter, _, i ->
            val item = adapter.getItemAtPosition(i)
            // A number is dialled only when it is non-empty and differs from the signed-in user's
            // own. ACTION_DIAL only opens the dialer with the number filled in and places no call.
            if(item.phone != activity.appUser.phone && !item.phone.isNullOrEmpty()) activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+item.phone)))
        }
        var layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        binding.appBarMain.contentMain.mainHomeme.listHomeParents.layoutManager = layoutManager
        binding.appBarMain.contentMain.mainHomeme.listHomeParents.adapter = activity.homeParentAdapter
        binding.appBarMain.contentMain.mainHomeme.layoutTitle.setOnClickListener{
            unselectedChild()

            // Each tap on the title flips the section between open and collapsed. The arrow shows
            // up while it is open and down while it is closed.
            isHomeOpen = !isHomeOpen
            if(isHomeOpen) binding.appBarMain.contentMain.mainHomeme.openHomeInfo.setImageResource(R.drawable.arrow_up)
            else binding.appBarMain.contentMain.mainHomeme.openHomeInfo.setImageResource(R.drawable.arrow_down)
            activity.mainUI.updateHomeOpen(isHomeOpen)
            // The bottom menus are re-evaluated on every toggle, so they follow the current
            // child-home mode rather than the open state.
            if(!activity.isChildHomeMode())
                binding.appBarMain.contentMain.mainHomeme.layoutBottomMenus.visibility = View.VISIBLE
            else
                binding.appBarMain.contentMain.mainHomeme.layoutBottomMenus.visibility = View.GONE

        }
    }


    fun initChildHelpVolunteer() {

        activity.helpVolunteerItems = ArrayList<HelpVolunteerItem>()
        activity.helpVolunteerAdapter = HelpVolunteerAdapter(activity, activity.helpVolunteerItems, R.layout.list_item_family_small)
        activity.helpVolunteerAdapter.setOnItemClickListener { adapter, _, i ->
            val item = adapter.getItemAtPosition(i)
            // A number is dialled only when it is non-empty and differs from the signed-in user's
            // own. ACTION_DIAL only opens the dialer with the number filled in and places no call.
            if(item.phone != activity.appUser.phone && !item.phone.isNullOrEmpty()) activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+item.phone)))
        }
        var layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        binding.appBarMain.contentMain.mainHelpme.listHelpVolunteers.layoutManager = layoutManager
        binding.appBarMain.contentMain.mainHelpme.listHelpVolunteers.adapter = activity.helpVolunteerAdapter
        binding.appBarMain.contentMain.mainHelpme.layoutTitle.setOnClickListener{
            unselectedChild()

            // Each tap on the title flips the section between open and collapsed. The arrow shows
            // up while it is open and down while it is closed.
            isHelpOpen = !isHelpOpen
            if(isHelpOpen) binding.appBarMain.contentMain.mainHelpme.openHelpInfo.setImageResource(R.drawable.arrow_up)
            else binding.appBarMain.contentMain.mainHelpme.openHelpInfo.setImageResource(R.drawable.arrow_down)
            activity.mainUI.updateHelpOpen(isHelpOpen)

        }
    }


    /**
     * Both sections start collapsed and are only changed by taps on their titles.
     */
    private var isHelpOpen = false
    private var isHomeOpen = false

    fun updateMenuStatus() {
        val shareMap = activity.shareMap
        val mapType = shareMap?.mapType
        // A missing map, or a map with no type, is treated like the basic map and keeps the menu
        // icons black.
        if(mapType == null || mapType == ShareMap.ShareMapType.Basic)
            updateMenuColor(android.R.color.black)
        else updateMenuColor(android.R.color.white)
    }

    fun updateMenuColor(color: Int) {
        // Black clears the filter, so the icons fall back to their own drawable colour. Any other
        // colour tints them with SRC_ATOP, which replaces the colour of the drawn pixels and keeps
        // their transparency.
        val colorFilter = if(color == android.R.color.black) null
            else PorterDuffColorFilter(ContextCompat.getColor(activity, color), PorterDuff.Mode.SRC_ATOP)
        // The menu items may not exist yet, so the safe calls skip tinting until they do.
        activity.menuSettings?.icon?.setColorFilter(colorFilter)
        activity.menuChats?.icon?.setColorFilter(colorFilter)
        binding.appBarMain.layoutToolbar.toolbar.navigationIcon?.setColorFilter(colorFilter)
    }
}
