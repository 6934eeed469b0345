/*
 * Shows two tabbed pages of contacts in a ViewPager2, with one ContactListFragment per page. On
 * each resume it asks for READ_CONTACTS when it is missing, then starts and binds SyncService. On
 * pause it unbinds the service again. Fragments reach the service through isBound() and
 * getSyncServcie(). The inner adapter tracks its fragments by page position so the activity can
 * tell one page, or all of them, to reload their contact list.
 */
package kr.fenlevel.helpme

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.util.SparseArray
import android.view.MenuItem
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import kr.fenlevel.helpme.databinding.ActivityContactBinding
import kr.fenlevel.helpme.dialog.ContactGuideDialog
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.model.AppUser
import kr.fenlevel.helpme.service.SyncService
import kr.fenlevel.helpme.service.utils.ServiceUtils
import kr.fenlevel.helpme.utils.PermissionUtils

class ContactActivity : BaseActivity() {
    lateinit var binding: ActivityContactBinding

    private var pageAdapter: ContactPagerAdapter? = null

    /**
     * The getters are renamed for the JVM because the plain functions below would otherwise have
     * the same JVM signatures as the property getters.
     */
    @get:JvmName("isBoundNow")
    var isBound = false
    @get:JvmName("syncServcie")
    var syncServcie: SyncService? = null
    // The fragments call these in their function form.
    fun isBound() = isBound
    fun getSyncServcie() = syncServcie
    var isContractLoading = false

    private val syncConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // The cast expects the binder to be SyncService's own SyncBinder, so getService()
            // returns the service instance directly.
            val myBinder = service as SyncService.SyncBinder
            syncServcie = myBinder.getService()
            isBound = true
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // syncServcie keeps its last value here, so isBound is the flag to check before using
            // it.
            isBound = false
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        changeWhiteStatusBar()

        binding = ActivityContactBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.layoutToolbar.toolbar)
        binding.layoutToolbar.toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_outline_arrow_back_24px)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)

        // Returning true consumes every editor action, but only the search action hides the
        // keyboard.
        binding.editSearchText.setOnEditorActionListener { textView, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard(textView)
            }
            true
        }

        // This must be set before onResume, which reads it through getPermission().
        permission = PermissionUtils(this)

        pageAdapter = ContactPagerAdapter(this, getAppUser())
        binding.viewPager.adapter = pageAdapter
        // Page 0 is the tab for the protected person and page 1 is the tab for the guardian. The
        // same split drives the message and title below.
        TabLayoutMediator(binding.layoutTab, binding.viewPager) { tab, position ->
            tab.text = if (position == 0) "피보호자" else "보호자"
        }.attach()
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                binding.textMessage.text = "'" + (if (position == 0) "피보호자(자녀)" else "보호자(부모)") + "'를 추가하려면 연락처를 선택하세요."
                binding.layoutToolbar.toolbarTitle.text = if (position == 0) "피보호자 선택" else "보호자 선택"
                // Only the newly selected page reloads its list.
                pageAdapter?.loadContactList(position)
            }
        })

        // For example, an extra of 1 opens on the guardian page. Passing false jumps there without
        // the scroll animation.
        val position = intent.getIntExtra("position", 0)
        binding.viewPager.setCurrentItem(position, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()

        // This check runs on every resume, so a denial shows the dialog again next time.
        // Confirming requests the permission and reloads every page once it is granted. Cancelling
        // closes the activity.
        if(!this.getPermission().isGrantAll(arrayOf(Manifest.permission.READ_CONTACTS))) {
            ContactGuideDialog(this, {
                getPermission().checkPermission(arrayOf(Manifest.permission.READ_CONTACTS)) {
                    pageAdapter?.loadContactList()
                }
            }, { finish() }).show()
        }
        startSyncService()
    }

    override fun onPause() {
        super.onPause()
        isContractLoading = false
        try {
            // unbindService throws IllegalArgumentException when nothing is bound, for example if
            // binding never took place. That case is only logged.
            unbindService(syncConnection)
        } catch (e: IllegalArgumentException) {
            LogApp.d("AcceptActivity", "Error Unbinding Service.")
        }
    }

    private fun startSyncService() {
        val intent = Intent(this, SyncService::class.java)

        // Starting the service before binding keeps it running after onPause unbinds it. A service
        // that is only bound stops when its last client leaves.
        if (!ServiceUtils.isServiceRunning(this, SyncService::class.java)) {
            startService(intent)
        }
        bindService(intent, syncConnection, Context.BIND_AUTO_CREATE)
    }

    class ContactPagerAdapter(fragmentActivity: FragmentActivity, appUser: AppUser): FragmentStateAdapter(fragmentActivity) {
        private val appUserData = appUser
        /**
         * Fragments are keyed by page position. createFragment fills this array, and
         * restoreFragments fills it again after recreation.
         */
        private val fragments = SparseArray<ContactListFragment>()
        private val fragmentManager = fragmentActivity.supportFragmentManager
        override fun getItemCount(): Int = 2

        /**
         * After the activity is recreated, FragmentStateAdapter can restore its fragments without
         * calling createFragment. So any missing entry is looked up by the tag "f" plus position,
         * which the adapter uses when item ids equal positions.
         */
        private fun restoreFragments() {
            for (position in 0 until itemCount) {
                if (fragments.get(position) == null) {
                    (fragmentManager.findFragmentByTag("f$position") as? ContactListFragment)?.let {
                        fragments.put(position, it)
                    }
                }
            }
        }

        override fun createFragment(position: Int): Fragment {
            return ContactListFragment(position, appUserData).also {
                fragments.put(position, it)
            }
        }

        /**
         * A page that has not been created yet has no entry here and is skipped.
         */
        fun loadContactList() {
            restoreFragments()
            for(i in 0 until fragments.size()) {
                val key = fragments.keyAt(i)
                val fragment = fragments.valueAt(i)
                fragment.loadContactList()
            }
        }

        /**
         * For example, position 1 reloads only the guardian page's fragment. If that page does not
         * exist yet, nothing happens.
         */
        fun loadContactList(position: Int) {
            restoreFragments()
            for(i in 0 until fragments.size()) {
                val key = fragments.keyAt(i)
                val fragment = fragments.valueAt(i)
                if(key == position) {
                    fragment.loadContactList()
                }
            }
        }
    }

}
