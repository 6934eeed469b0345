/*
 * Shows received requests in three tabs (all, family, safe return) and keeps a bound SyncService
 * so family data is refreshed when such a request is agreed to. onCreate builds the toolbar, pager
 * and custom tab views, then starts and binds the service. The connection callback runs a family
 * sync once binding completes. updateAcceptData rewrites the stored status in the "accepts"
 * preference list and then syncs families or (re)starts the service. onDestroy asks for an alert
 * sync and then unbinds.
 */
package kr.fenlevel.helpme

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.reflect.TypeToken

import java.io.Serializable

import kr.fenlevel.helpme.api._model.AcceptData
import kr.fenlevel.helpme.databinding.ActivityAcceptTabBinding
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.service.SyncService
import kr.fenlevel.helpme.service.utils.ServiceUtils
import kr.fenlevel.helpme.utils.SharedUtils

import unnamed.AcceptListFragment

class AcceptActivity : BaseActivity() {
    lateinit var binding: ActivityAcceptTabBinding

    /**
     * Assigned only in onServiceConnected and never cleared, so isBound is what tells whether it
     * can be used.
     */
    var syncServcie: SyncService? = null
    var isBound = false

    private val syncConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder: SyncService.SyncBinder = service as SyncService.SyncBinder
            syncServcie = binder.getService()
            isBound = true

            // Syncs families as soon as the binding completes, so opening the screen refreshes
            // them without any other call.
            syncServcie?.let {
                syncServcie?.syncFamilys()
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Clearing the flag makes updateAcceptData start and bind the service again instead of
            // calling the stale reference.
            isBound = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        changeWhiteStatusBar()

        binding = ActivityAcceptTabBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Toolbar
        setSupportActionBar(binding.layoutToolbar.toolbar)
        binding.layoutToolbar.toolbar.navigationIcon =
            ContextCompat.getDrawable(this, R.drawable.ic_outline_arrow_back_24px)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)

        binding.layoutToolbar.toolbarTitle.text = "요청"


        // The order of this list fixes each tab's position and must match the indices in the when
        // block of the tab loop below.
        binding.viewPager.adapter =
            AcceptPagerAdapter(this, listOf(
                CategoryType.CATEGOTY_ALL
                ,CategoryType.CATEGOTY_FAMILY
                ,CategoryType.CATEGOTY_HOME
            ))
        // Tab labels are supplied by the custom views below
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { _, _ ->
        }.attach()

        // Runs after attach(), when the mediator has created one tab per adapter item (three
        // here).
        for (i in 0 until binding.tabLayout.tabCount) {
            val tab = binding.tabLayout.getTabAt(i)
            val tabView = LayoutInflater.from(this).inflate(R.layout.alert_custom_tab, null)
            tabView.findViewById<TextView>(R.id.tab_text).text = when (i) {
                0 -> {
                    CategoryType.CATEGOTY_ALL.title
                }
                1 -> {
                    CategoryType.CATEGOTY_FAMILY.title
                }
                2 -> {
                    CategoryType.CATEGOTY_HOME.title
                }
                else -> CategoryType.CATEGOTY_ALL.title
            }
            tab?.customView = tabView
        }
        binding.tabLayout.tabRippleColor = ColorStateList.valueOf(
            Color.TRANSPARENT
        )

        startSyncService()
    }

    fun updateAcceptData(data:AcceptData) {
        val type = TypeToken.getParameterized(List::class.java, AcceptData::class.java).type
        // Only the first stored entry with the same uid gets the new status. If none matches, the
        // list is saved back unchanged.
        val acceptDataLocalList: ArrayList<AcceptData> = SharedUtils.getList(prefs, "accepts", type)
        for (i in acceptDataLocalList) {
            if (i.uid == data.uid) {
                i.status = data.status
                break
            }
        }
        SharedUtils.put(prefs, "accepts", acceptDataLocalList as Serializable)

        // Both branches end the same way: an agreed "parent.add" or "child.add" triggers a family
        // sync, or a service start and bind when no live binding exists. Any other code or status
        // only updates the stored list.
        if (isBound) {
            if (data.code == "parent.add" && data.status == "Agree") {
                syncServcie?.let {
                    syncServcie?.syncFamilys()
                } ?: run {
                    startSyncService()
                }
            } else if (data.code == "child.add" && data.status == "Agree") {
                syncServcie?.let {
                    syncServcie?.syncFamilys()
                } ?: run {
                    startSyncService()
                }
            }
        } else {
            if (data.code == "parent.add" && data.status == "Agree") {
                startSyncService()
            } else if (data.code == "child.add" && data.status == "Agree") {
                startSyncService()
            }
        }
    }

    private fun startSyncService() {
        val serviceIntent = Intent(this, SyncService::class.java)

        // Starting the service separately keeps it running after this activity unbinds. Binding
        // always happens, even when the service is already running.
        if (!ServiceUtils.isServiceRunning(this, SyncService::class.java)) {
            startService(serviceIntent)
        }

        // Each call registers syncConnection again, and onServiceConnected, with its family sync,
        // runs for the new binding.
        bindService(serviceIntent, syncConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onDestroy() {
        super.onDestroy()

        // The alert sync is requested while the binding still exists, before unbindService below.
        if (isBound) {
            syncServcie?.let {
                syncServcie?.syncAlerts()
            }
        }

        // unbindService throws IllegalArgumentException if the connection was never registered,
        // which is caught and only logged.
        try {
            unbindService(syncConnection)
        } catch (e: IllegalArgumentException) {
            LogApp.d("AcceptActivity", "Error Unbinding Service.")
        }
    }

    class AcceptPagerAdapter(
        fa: FragmentActivity,
        private val filters: List<CategoryType>
    ) : FragmentStateAdapter(fa) {
        override fun getItemCount(): Int = filters.size
        /**
         * Each page gets the CategoryType at its position.
         */
        override fun createFragment(position: Int): AcceptListFragment =
            AcceptListFragment.newInstance(filters[position])
    }

    /**
     * category is the value handed to each list fragment, and title is the label shown on its tab.
     */
    enum class CategoryType(val category: String, val title: String) {
        CATEGOTY_ALL("", "전체"),
        CATEGOTY_FAMILY("family", "보호자/피보호자"),
        CATEGOTY_HOME("home", "안심귀가")
    }
}
