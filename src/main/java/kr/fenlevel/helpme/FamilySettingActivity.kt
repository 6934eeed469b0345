/*
 * Shows two editable lists of family entries, children on page 0 and parents on page 1, loaded
 * from the shared preferences keys "childs" and "parents" into a ViewPager whose pages each hold a
 * RecyclerView. onResume registers a preference listener that reloads both pages, picks the page
 * from the "type" intent extra, and starts and binds SyncService; onPause unregisters the listener
 * and unbinds. Edits made inside a page (reordering, relationship choice, alert toggles, deletion)
 * are routed through SamplePagerAdapter to the request methods, which call FamilyApi through
 * Retrofit. On success they ask the bound service to sync families. The toolbar action button and
 * the empty-page buttons open ContactActivity for whichever role the current page shows.
 */
package kr.fenlevel.helpme

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import java.io.Serializable
import java.util.Date

import kr.fenlevel.helpme.adapter.FamilySettingAdapter
import kr.fenlevel.helpme.adapter.TipAdapter
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api.family.FamilyApi
import kr.fenlevel.helpme.databinding.ActivityFamilySettingBinding
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.items.FamilySettingItem
import kr.fenlevel.helpme.items.TipItem
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.service.SyncService
import kr.fenlevel.helpme.service.utils.ServiceUtils
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.RecyclerViewUtils
import kr.fenlevel.helpme.utils.SharedUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Hosts the pager, the sync-service binding and the server requests; SamplePagerAdapter calls back
 * into it by casting its context, so the adapter must be built with this activity as context.
 */
class FamilySettingActivity : BaseActivity() {

    /**
     * Assigned in onCreate; every later use, including startContact, assumes onCreate has run.
     */
    lateinit var binding: ActivityFamilySettingBinding
    /**
     * Nullable so onDestroy can drop it; loadData uses safe calls, so a reload after onDestroy
     * does nothing.
     */
    private var pageAdapter: SamplePagerAdapter? = null

    /**
     * Set true in onServiceConnected and false in onServiceDisconnected; the page listener and
     * most request callbacks check it before asking the service to sync.
     */
    var isBound = false
    /**
     * Taken from the local binder in onServiceConnected and cleared in onDestroy.
     */
    var syncServcie: SyncService? = null

    /**
     * Built over tipData by initTipPaper.
     */
    var tipAdapter: TipAdapter? = null
    /**
     * Index 0 is the child page and index 1 the parent page; loadData, updateList, getPageTitle
     * and instantiateItem all address pages by these indices, so the order of the adds in onCreate
     * must stay.
     */
    private var pageData: ArrayList<FamilySettingItem> = arrayListOf()

    val handler = Handler(Looper.getMainLooper())
    val tipData: ArrayList<TipItem> = arrayListOf()

    /**
     * Kept as a field so onPause can unregister the exact instance registered in onResume;
     * SharedPreferences holds its listeners only weakly, so a listener that nothing else
     * references could also stop receiving calls.
     */
    private lateinit var prefsListener: SharedPreferences.OnSharedPreferenceChangeListener

    /**
     * Builds the toolbar, reads both saved lists once to seed the pager, wires tabs to the pager
     * and installs the page-change listener; the actual page choice and the service binding wait
     * until onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        changeWhiteStatusBar()
        binding = ActivityFamilySettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.layoutToolbar.toolbar)

        binding.layoutToolbar.toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_outline_arrow_back_24px)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)
        // The toolbar's own title is hidden two lines above, so this custom TextView is the only
        // visible title.
        binding.layoutToolbar.toolbarTitle.text = "보호자 & 피보호자 관리"
        // The cast holds only while the title view's parent is the Toolbar; START gravity moves
        // the custom title to the leading edge.
        val params = binding.layoutToolbar.toolbarTitle.layoutParams as (Toolbar.LayoutParams)
        params.gravity = Gravity.START
        binding.layoutToolbar.toolbarTitle.layoutParams = params

        // Ensures pageData holds exactly the two pages added below, child first.
        pageData.clear()
        // A runtime parameterized Type for List<FamilyItem> is needed because the element type is
        // erased, and SharedUtils.getList needs it to rebuild the list.
        val childType = TypeToken.getParameterized(List::class.java, FamilyItem::class.java).type
        val childData = SharedUtils.getList<FamilyItem>(getPrefs(), "childs",childType)
        // Pairs the role string with its list; the page adapter later reads the list through
        // items.
        val childItems = FamilySettingItem("child", childData)
        pageData.add(childItems)

        val parentType = TypeToken.getParameterized(List::class.java, FamilyItem::class.java).type
        val parentData = SharedUtils.getList<FamilyItem>(getPrefs(), "parents",parentType)
        val parentItems = FamilySettingItem("parent", parentData)
        pageData.add(parentItems)

        pageAdapter = SamplePagerAdapter(this, pageData)
        binding.viewPager.adapter = pageAdapter
        // Tabs take their labels from getPageTitle, so each tab shows its role with the current
        // entry count.
        binding.layoutTab.setupWithViewPager(binding.viewPager)

        // Each page switch asks the service to sync when bound and relabels the action button to
        // match the page's role.
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                if(isBound) {
                    syncServcie?.syncFamilys()
                }

                when (position) {
                    0 -> {
                        // menu is null until onCreateOptionsMenu has stored it, so the safe calls
                        // just skip the relabel before then.
                        menu?.findItem(R.id.action_add_family)?.actionView?.findViewById<TextView>(R.id.buttonText)?.text = "피보호자"
                    }
                    1 -> {
                        menu?.findItem(R.id.action_add_family)?.actionView?.findViewById<TextView>(R.id.buttonText)?.text = "보호자"
                    }
                }
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }
            override fun onPageScrollStateChanged(state: Int) { }
        })

        // Called only from onCreate, so tipData gets its two tips once per activity instance.
        initTipPaper()
    }

    /**
     * Appends two tip layouts with empty actions and builds TipAdapter over them; tipData is never
     * cleared, so each call adds two more entries.
     */
    fun initTipPaper() {
        tipData.add(TipItem(R.layout.list_item_family_setting_tip03, {}))
        tipData.add(TipItem(R.layout.list_item_family_setting_tip02, {}))
        tipAdapter = TipAdapter(this, tipData)
        tipAdapter?.notifyDataSetChanged()
    }

    /**
     * The back arrow finishes through onBackPressed and reports handled; the add action opens
     * ContactActivity but returns false, leaving the click unconsumed.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> {
            onBackPressed()
            true
        }
        R.id.action_add_family -> {
            startContact()
            false
        }
        else -> {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Saved by onCreateOptionsMenu so the page-change listener can reach the action view later.
     */
    private var menu : Menu? = null
    /**
     * Inflates the menu and sets the action button's label from the "type" extra, using the same
     * rule onResume uses to pick the page, so label and page agree on entry.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.family_setting, menu)

        val type = intent.getStringExtra("type")
        menu.findItem(R.id.action_add_family)?.actionView?.findViewById<TextView>(R.id.buttonText)?.apply {
            when(type) {
                "child", null -> {
                    text = "피보호자"
                }
                else -> {
                    text = "보호자"
                }
            }
        }
        // A menu item with a custom action view does not route taps on that view to
        // onOptionsItemSelected, so the view needs its own click listener.
        menu.findItem(R.id.action_add_family)?.actionView?.setOnClickListener {
            startContact()
        }
        this.menu = menu

        // Returning true makes the menu visible.
        return true
    }

    /**
     * Runs on first start and on every return, for example coming back from ContactActivity, so
     * the page is reset from the intent, the binding is renewed and both lists are reread each
     * time.
     */
    override fun onResume() {
        super.onResume()

        // SharedPreferences on change
        prefsListener = SharedPreferences.OnSharedPreferenceChangeListener { sp, key ->
            when (key) {
                "childs", "parents" -> loadData()
            }
        }
        // When getPrefs returns null the listener is not registered, and only the explicit
        // loadData below refreshes the pages.
        getPrefs()?.registerOnSharedPreferenceChangeListener(prefsListener)

        val type = intent.getStringExtra("type")
        // "child" or a missing type forces page 0. Any other value forces page 1, matching the
        // button label.
        when(type) {
            "child", null -> {
                // Without smooth scrolling the pager jumps straight to the page; onPageSelected
                // fires only when this actually changes the current page.
                binding.viewPager.setCurrentItem(0, false);
            }
            else -> {
                binding.viewPager.setCurrentItem(1, false);
            }
        }

        // Start Bound To Service (onPause, bound/unbindService)
        startSyncService()

        // Picks up list changes saved while the activity was paused, when the listener was not
        // registered.
        loadData()
    }

    /**
     * Starts the service only when ServiceUtils says it is not already running, so it keeps
     * running independently of this binding, then binds with BIND_AUTO_CREATE; every onResume call
     * is paired with the unbind in onPause.
     */
    private fun startSyncService() {
        Intent(this, SyncService::class.java).also { intent ->
            // Service 가 실행되고 있지 않을때만 실행함.
            if(!ServiceUtils.isServiceRunning(this,SyncService::class.java))
                startService(intent)

            // Bind to service
            bindService(intent, syncConnection, Context.BIND_AUTO_CREATE) // BindService
        }
    }
    /**
     * Receives the local binder from SyncService; the cast works only while the service runs in
     * this process and returns SyncService.SyncBinder.
     */
    private val syncConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as SyncService.SyncBinder
            syncServcie = binder.getService()
            isBound = true

            // A sync is requested as soon as the connection is up, so each resume triggers at
            // least one sync.
            syncServcie?.syncFamilys()
        }
        // Android calls this only when the connection is lost unexpectedly; unbindService in
        // onPause does not call it.
        override fun onServiceDisconnected(name: ComponentName) {
            isBound = false
        }
    }

    /**
     * Undoes onResume: the same listener instance is unregistered and the binding released.
     */
    override fun onPause() {
        super.onPause()
        getPrefs()?.unregisterOnSharedPreferenceChangeListener(prefsListener)

        // Unbind from the service
        try {
            // unbindService throws IllegalArgumentException when this connection is not currently
            // bound, for example if binding never succeeded; that case is only logged.
            unbindService(syncConnection)
        } catch (iae: IllegalArgumentException) {
            LogApp.d("FamilySettingActivity", "Error Unbinding Service.")
        }
    }

    /**
     * Drops the adapter and service references before the base teardown, so late callbacks see
     * null and their safe calls do nothing.
     */
    override fun onDestroy() {
        pageAdapter = null
        syncServcie = null
        super.onDestroy()
    }

    /**
     * Rereads both saved lists and hands each to updateList at its page index; called by the
     * preference listener, by onResume and after a successful alert-setting change.
     */
    fun loadData() {
        val childType = TypeToken.getParameterized(List::class.java, FamilyItem::class.java).type
        val childData = SharedUtils.getList<FamilyItem>(getPrefs(), "childs",childType)
        pageAdapter?.updateList(0, childData)

        val parentType = TypeToken.getParameterized(List::class.java, FamilyItem::class.java).type
        val parentData = SharedUtils.getList<FamilyItem>(getPrefs(), "parents",parentType)
        pageAdapter?.updateList(1, parentData)
    }

    /**
     * Opens ContactActivity for the role of the page being viewed; the "position" extra equals the
     * page index, 1 for parents and 0 for children.
     */
    fun startContact() {
        val intent = Intent(applicationContext, ContactActivity::class.java).apply {
            // The intent is started from applicationContext rather than the activity, which
            // requires FLAG_ACTIVITY_NEW_TASK; SINGLE_TOP reuses ContactActivity if it is already
            // on top.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        if(binding.viewPager.currentItem == 1) { // 보호자 추가
            intent.putExtra("title", "보호자 선택")
            intent.putExtra("position", 1)
        } else { // 피보호자 추가
            intent.putExtra("title", "피보호자 선택")
            intent.putExtra("position", 0)
        }
        startActivity(intent)
    }
    /**
     * Sends the new order of one list as parallel uid and index lists; Retrofit on Android
     * delivers both callbacks on the main thread, so the UI can be touched directly.
     */
    fun requestFamilySort(type: String, uids: ArrayList<String>, sorts: ArrayList<Int>) {
        ServerApi.getInstance(this).create(FamilyApi::class.java).settingSort(type, uids, sorts)
            .enqueue(object : Callback<ApiResult<Any>> {
                override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                    // A transport failure only logs and shows a toast; no sync is requested.
                    LogApp.d("ServiceApi", "onFailure : ${t.message}")
                    DialogUtils.toast(this@FamilySettingActivity, getString(R.string.is_not_connected_notwork))
                }
                override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                    var userData: ApiResult<Any>? = null

                    when {
                        // 401 means the session is no longer accepted: if the app still thinks it
                        // is logged in, it logs out and broadcasts LOGIN_STATUS with isLogin
                        // false. userData stays null, so the method ends at the null check below.
                        response.code() == 401 -> {
                            val isLogin = PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean("user.isLogin",false)
                            if(isLogin) {
                                SharedUtils.logout(this@FamilySettingActivity, false)
                                val statusIntent = Intent("LOGIN_STATUS")
                                statusIntent.putExtra("isLogin", false)
                                this@FamilySettingActivity.sendBroadcast(statusIntent)
                            }
                        }
                        else -> {
                            val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                            val isLogin = prefs.getBoolean("user.isLogin",false)
                            // When already logged out, responses arriving within 2 seconds of the
                            // saved logout time are dropped silently; e.g. logout at time T and a
                            // response at T+1500 ms gives 1.5 seconds and returns, while T+2500 ms
                            // gives 2.5 and continues.
                            if(!isLogin) {
                                val logoutTime = prefs.getLong("user.logout.time", 0L)
                                val intervalTime = System.currentTimeMillis() - logoutTime
                                val secondsElapsed = intervalTime / 1000.0F // 로그아웃후 최소 예외시간 지정가능
                                if(secondsElapsed < 2.0f) return
                            }

                            if (response.isSuccessful) {
                                LogApp.d("ServiceApi", "body : ${response.body().toString()}")

                                userData = response.body()
                            } else {
                                // The error body can be read only once, so it is kept in a local
                                // and both logged and parsed from it.
                                val error = response.errorBody()?.string()
                                LogApp.d("ServiceApi", "error : $error")

                                // Error bodies are parsed into the same ApiResult shape as success
                                // bodies, so a server-side failure still reaches the message
                                // handling below.
                                val gson = GsonBuilder()
                                    .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                                val type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                                try {
                                    if (error != null) {
                                        userData = gson.fromJson(error, type)
                                    }
                                } catch (e: JsonSyntaxException) {
                                    // Malformed error JSON is only printed; userData stays null
                                    // and nothing more happens.
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                    // Nothing to report when there is no usable body: a 401, an empty body or
                    // unparsable error text all end here.
                    val data = userData ?: return

                    // success is compared with true, so a null success counts as failure; on
                    // success only a sync is requested, and updated lists reach the pages through
                    // the preference listener or the next loadData.
                    if (data.success == true) {
                        if(isBound) {
                            syncServcie?.syncFamilys()
                        }
                    } else {
                        // A structured error message takes priority over the plain message; if the
                        // chosen one is null, no dialog is shown.
                        if (ServerApi.hasError(data)) {
                            val message = ServerApi.getErrorMessage(data)
                            message?.let { msg -> DialogUtils.message(this@FamilySettingActivity, msg) }
                        } else {
                            val errorMsg = ServerApi.getMessage(data)
                            errorMsg?.let { DialogUtils.message(this@FamilySettingActivity, it) }
                        }
                    }
                }
            })
    }
    /**
     * Saves the relationship label of one entry for the given role; the spinner listener has
     * already changed the in-memory item before calling this. Response handling matches
     * requestFamilySort.
     */
    fun requestFamilyRelationship(type: String, uid: String, relationship: String) {
        ServerApi.getInstance(this).create(FamilyApi::class.java).settingRelationship(type, uid, relationship)
            .enqueue(object : Callback<ApiResult<Any>> {
                override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                    LogApp.d("ServiceApi", "onFailure : ${t.message}")
                    DialogUtils.toast(this@FamilySettingActivity, getString(R.string.is_not_connected_notwork))
                }
                override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                    var userData: ApiResult<Any>? = null

                    when {
                        // Same 401 logout and broadcast as in requestFamilySort; the method then
                        // ends at the null check.
                        response.code() == 401 -> {
                            val isLogin = PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean("user.isLogin",false)
                            if(isLogin) {
                                SharedUtils.logout(this@FamilySettingActivity, false)
                                val statusIntent = Intent("LOGIN_STATUS")
                                statusIntent.putExtra("isLogin", false)
                                this@FamilySettingActivity.sendBroadcast(statusIntent)
                            }
                        }
                        else -> {
                            val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                            val isLogin = prefs.getBoolean("user.isLogin",false)
                            // Same 2-second grace after logout during which responses are ignored.
                            if(!isLogin) {
                                val logoutTime = prefs.getLong("user.logout.time", 0L)
                                val intervalTime = System.currentTimeMillis() - logoutTime
                                val secondsElapsed = intervalTime / 1000.0F // 로그아웃후 최소 예외시간 지정가능
                                if(secondsElapsed < 2.0f) return
                            }

                            if (response.isSuccessful) {
                                LogApp.d("ServiceApi", "body : ${response.body().toString()}")

                                userData = response.body()
                            } else {
                                val error = response.errorBody()?.string()
                                LogApp.d("ServiceApi", "error : $error")

                                val gson = GsonBuilder()
                                    .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                                val type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                                try {
                                    if (error != null) {
                                        userData = gson.fromJson(error, type)
                                    }
                                } catch (e: JsonSyntaxException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                    // Success only triggers a sync when bound; failure shows the server's message.
                    val data = userData ?: return

                    if (data.success == true) {
                        if(isBound) {
                            syncServcie?.syncFamilys()
                        }
                    } else {
                        if (ServerApi.hasError(data)) {
                            val message = ServerApi.getErrorMessage(data)
                            message?.let { msg -> DialogUtils.message(this@FamilySettingActivity, msg) }
                        } else {
                            val errorMsg = ServerApi.getMessage(data)
                            errorMsg?.let { DialogUtils.message(this@FamilySettingActivity, it) }
                        }
                    }
                }
            })
    }

    /**
     * Deletes one entry by uid on the server; this method does not edit the saved lists itself,
     * and on success only asks the bound service to sync.
     */
    fun requestRemoveFamily(data: FamilyItem) {
        ServerApi.getInstance(this).create(FamilyApi::class.java).remove(data.uid)
            .enqueue(object : Callback<ApiResult<Any>> {
                override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                    LogApp.d("ServiceApi", "onFailure : ${t.message}")
                    DialogUtils.toast(this@FamilySettingActivity, getString(R.string.is_not_connected_notwork))
                }
                override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                    var userData: ApiResult<Any>? = null

                    when {
                        // Same 401 logout and broadcast handling as the other requests.
                        response.code() == 401 -> {
                            val isLogin = PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean("user.isLogin",false)
                            if(isLogin) {
                                SharedUtils.logout(this@FamilySettingActivity, false)
                                val statusIntent = Intent("LOGIN_STATUS")
                                statusIntent.putExtra("isLogin", false)
                                this@FamilySettingActivity.sendBroadcast(statusIntent)
                            }
                        }
                        else -> {
                            val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                            val isLogin = prefs.getBoolean("user.isLogin",false)
                            // Same post-logout 2-second window as the other requests.
                            if(!isLogin) {
                                val logoutTime = prefs.getLong("user.logout.time", 0L)
                                val intervalTime = System.currentTimeMillis() - logoutTime
                                val secondsElapsed = intervalTime / 1000.0F // 로그아웃후 최소 예외시간 지정가능
                                if(secondsElapsed < 2.0f) return
                            }

                            if (response.isSuccessful) {
                                LogApp.d("ServiceApi", "body : ${response.body().toString()}")

                                userData = response.body()
                            } else {
                                val error = response.errorBody()?.string()
                                LogApp.d("ServiceApi", "error : $error")

                                val gson = GsonBuilder()
                                    .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                                val type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                                try {
                                    if (error != null) {
                                        userData = gson.fromJson(error, type)
                                    }
                                } catch (e: JsonSyntaxException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                    // Missing or unparsable responses end here without any user feedback.
                    val data = userData ?: return

                    if (data.success == true) {
                        if(isBound) {
                            syncServcie?.syncFamilys()
                        }
                    } else {
                        if (ServerApi.hasError(data)) {
                            val message = ServerApi.getErrorMessage(data)
                            message?.let { msg -> DialogUtils.message(this@FamilySettingActivity, msg) }
                        } else {
                            val errorMsg = ServerApi.getMessage(data)
                            errorMsg?.let { DialogUtils.message(this@FamilySettingActivity, it) }
                        }
                    }
                }
            })
    }

    /**
     * Toggles one alert or sharing flag ("home", "zone" or "location") for an entry, sending state
     * as "1" or "0"; on success it also patches the saved "parents" list so the page shows the new
     * value without waiting for a sync.
     */
    fun requestFamilySetting(uid: String, type: String, state: Boolean, callback: ((Boolean) -> Unit)? = null) {
        ServerApi.getInstance(this).create(FamilyApi::class.java).setting(uid, type, if(state) "1" else "0")
            .enqueue(object : Callback<ApiResult<Any>> {
                // A transport failure does not invoke callback, so the caller's revert runs only
                // on a server-reported failure.
                override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                    LogApp.d("ServiceApi", "onFailure : ${t.message}")
                    DialogUtils.toast(this@FamilySettingActivity, getString(R.string.is_not_connected_notwork))
                }
                override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                    var userData: ApiResult<Any>? = null

                    when {
                        // Same 401 logout handling as the other requests; callback is not invoked
                        // here.
                        response.code() == 401 -> {
                            val isLogin = PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean("user.isLogin",false)
                            if(isLogin) {
                                SharedUtils.logout(this@FamilySettingActivity, false)
                                val statusIntent = Intent("LOGIN_STATUS")
                                statusIntent.putExtra("isLogin", false)
                                this@FamilySettingActivity.sendBroadcast(statusIntent)
                            }
                        }
                        else -> {
                            val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                            val isLogin = prefs.getBoolean("user.isLogin",false)
                            // Same 2-second post-logout window; returning here also skips
                            // callback.
                            if(!isLogin) {
                                val logoutTime = prefs.getLong("user.logout.time", 0L)
                                val intervalTime = System.currentTimeMillis() - logoutTime
                                val secondsElapsed = intervalTime / 1000.0F // 로그아웃후 최소 예외시간 지정가능
                                if(secondsElapsed < 2.0f) return
                            }

                            if (response.isSuccessful) {
                                LogApp.d("ServiceApi", "body : ${response.body().toString()}")

                                userData = response.body()
                            } else {
                                val error = response.errorBody()?.string()
                                LogApp.d("ServiceApi", "error : $error")

                                val gson = GsonBuilder()
                                    .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                                val errorType = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                                try {
                                    if (error != null) {
                                        userData = gson.fromJson(error, errorType)
                                    }
                                } catch (e: JsonSyntaxException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                    // Only a response with a body continues; e.g. an empty successful body returns
                    // here without saving anything.
                    val data = userData ?: return

                    if (data.success == true) {
                        // Only the stored "parents" list is searched for the uid; the loop stops
                        // at the first match, and an unknown type leaves the item unchanged.
                        val parentType = TypeToken.getParameterized(List::class.java, FamilyItem::class.java).type
                        val parentData = SharedUtils.getList<FamilyItem>(getPrefs(), "parents",parentType)
                        for (item in parentData) {
                            if(item.uid == uid) {
                                when(type) {
                                    "home" -> item.is_alert_home = if(state) 1 else 0
                                    "zone" -> item.is_alert_zone = if(state) 1 else 0
                                    "location" -> item.is_shared_location = if(state) 1 else 0
                                }
                                break
                            }
                        }
                        // Writing "parents" also fires the preference listener while it is
                        // registered, so loadData can run through both paths.
                        SharedUtils.put(getPrefs(), "parents", parentData as Serializable)

                        loadData()

                        // Unlike the other requests, this sync call is not guarded by isBound and
                        // relies only on the null-safe call.
                        syncServcie?.syncFamilys()
                    } else {
                        // callback is invoked only here, and only with false, so the item
                        // listener's revert runs just for server-reported failures.
                        callback?.invoke(false)

                        if (ServerApi.hasError(data)) {
                            val message = ServerApi.getErrorMessage(data)
                            message?.let { msg -> DialogUtils.message(this@FamilySettingActivity, msg) }
                        } else {
                            val errorMsg = ServerApi.getMessage(data)
                            errorMsg?.let { DialogUtils.message(this@FamilySettingActivity, it) }
                        }
                    }
                }
            })
    }

    /**
     * Two-page adapter over pageData; each page is a fresh view with its own FamilySettingAdapter,
     * and notifications from the per-row listeners are turned into requests on the activity.
     */
    class SamplePagerAdapter(val context: Context, val data: ArrayList<FamilySettingItem>) : PagerAdapter() {
        private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        /**
         * Titles include the entry count, e.g. a child list of 3 gives "피보호자 ( 3 )"; positions
         * other than 0 and 1 fall back to the default title.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            when(position) {
                0 -> return "피보호자 ( ${data[position].items.size} )"
                1 -> return "보호자 ( ${data[position].items.size} )"
                else ->  return super.getPageTitle(position)
            }
        }
        /**
         * Returning POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all pages,
         * which refreshes titles, empty messages and row adapters from the current lists.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }
        override fun getCount(): Int {
            return data.size
        }
        /**
         * Matches because instantiateItem returns the page view itself as the key object.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        /**
         * Passes the page's row adapter, its current list and the new list to RecyclerViewUtils
         * with the page's role and "asc", then forces a full pager rebuild.
         */
        fun updateList(position: Int, newData: ArrayList<FamilyItem>) {
            RecyclerViewUtils.updateFamilyDataListAdapter(
                data[position].adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>?, data[position].items, newData,
                when (position) { 1 -> "parent" else -> "child" },"asc")

            notifyDataSetChanged()
        }

        /**
         * Inflates a page without attaching it, then chooses between the list and a role-specific
         * empty message; for example, an empty parent list on position 1 hides the list and shows
         * only emptyMessageParent.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = inflater.inflate(R.layout.list_item_family_page, container, false)

            val items = data[position]
            val recyclerView = view.findViewById<RecyclerView>(R.id.listFamilys)
            val layoutParent = view.findViewById<LinearLayout>(R.id.emptyMessageParent)
            val layoutChild = view.findViewById<LinearLayout>(R.id.emptyMessageChild)
            val btnAddParent = view.findViewById<Button>(R.id.btnAddParent)
            val btnAddChild = view.findViewById<Button>(R.id.btnAddChild)

            if(items.items.size == 0) {
                recyclerView.visibility = View.GONE

                when(position) {
                    0 -> {
                        layoutChild.visibility = View.VISIBLE
                        layoutParent.visibility = View.GONE
                    }
                    1 -> {
                        layoutChild.visibility = View.GONE
                        layoutParent.visibility = View.VISIBLE
                    }
                }
            } else {
                recyclerView.visibility = View.VISIBLE
                layoutChild.visibility = View.GONE
                layoutParent.visibility = View.GONE
            }

            // Both empty-page buttons call the same startContact, which picks the role from the
            // pager's current page rather than from the button tapped.
            btnAddParent.setOnClickListener {
                (context as FamilySettingActivity).startContact()
            }
            btnAddChild.setOnClickListener {
                (context as FamilySettingActivity).startContact()
            }

            // Spinner positions index into this list, so its order must match the spinner's
            // entries; position 0 is "미선택".
            val relationship = arrayListOf("미선택", "부모", "자녀", "기타")
            val familyType = when(position) { 1 -> "parent"; else -> "child" }
            // A new row adapter is created for every page instantiation, so listeners registered
            // below belong to this page view only.
            val listAdapter = FamilySettingAdapter(context, familyType, items, relationship)
            recyclerView.apply {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                adapter = listAdapter
            }

            listAdapter.setHelperRecyclerView(recyclerView)
            // Runs when the row adapter reports a saved order: it reads items.items at that moment
            // and sends positions as sort values, e.g. entries a, b, c give uids [a, b, c] and
            // sorts [0, 1, 2].
            listAdapter.setOnSaveListener(object : FamilySettingAdapter.OnItemSaveListener {
                override fun onItemSave() {
                    LogApp.d("FamilySettingActivity", "setOnSaveListener")

                    val uids = ArrayList<String>()
                    val sorts = ArrayList<Int>()
                    for ((index, item) in items.items.withIndex()) {
                        uids.add(item.uid)
                        sorts.add(index)
                    }

                    (context as FamilySettingActivity).requestFamilySort(familyType, uids, sorts)
                }
            })
            // position and value arrive untyped and are cast to Int and Boolean; the toggle is
            // sent to the server, and if the server reports failure the flag is set back, e.g.
            // turning "home" on and being rejected restores is_alert_home to 0.
            listAdapter.setOnItemChangeListener { adapter, changedFamilyType, _, position, type, value ->
                val pos = position as Int

                val item = adapter.getItemAtPosition(pos)
                val state = value as Boolean

                (context as FamilySettingActivity).requestFamilySetting(item.uid, type, state) {
                    if(!it) {
                        when(type) {
                            "home" -> item.is_alert_home = if(state) 0 else 1
                            "zone" -> item.is_alert_zone = if(state) 0 else 1
                            "location" -> item.is_shared_location = if(state) 0 else 1
                        }
                    }
                    // Inside the callback, so the row is redrawn only after a server-reported
                    // failure, showing the restored flag.
                    adapter.notifyItemChanged(pos)
                }
            }
            // Deletion needs confirmation; the dialog text names the role, and only a confirmed
            // choice sends the remove request.
            listAdapter.setOnItemDeleteListener(object : FamilySettingAdapter.OnItemDeleteListener {
                override fun onItemDelete(adapter: FamilySettingAdapter, type: String, holder: FamilySettingAdapter.ViewHolder, position: Int) {
                    val item = adapter.getItemAtPosition(position)

                    DialogUtils.confirm(context, "선택한 ${if("parent" == type) "보호자" else "피보호자"}를 삭제 하시겠습니까?") {_, which ->
                        (context as FamilySettingActivity).requestRemoveFamily(item)
                    }
                }
            })
            // Maps the chosen spinner index to a label and sends it only when it differs from the
            // stored relationship for that role, so selecting the current value sends nothing.
            listAdapter.setOnItemSpinnerChangeListener(object : FamilySettingAdapter.OnItemSpinnerChangeListener {
                override fun onItemSpinnerChange(adapter: FamilySettingAdapter, type: String, holder: FamilySettingAdapter.ViewHolder, position: Int, spinnerPosition: Int) {
                    val item = adapter.getItemAtPosition(position)

                    LogApp.d("FamilySettingActivity", "setOnItemSpinnerChangeListener")

                    // An index outside 0..3 would throw here, so the spinner must not offer more
                    // entries than relationship holds.
                    val relationshipStr = relationship[spinnerPosition]
                    if(type == "parent") {
                        if(item.parent_relationship != relationshipStr) {
                            item.parent_relationship = relationshipStr
                            (context as FamilySettingActivity).requestFamilyRelationship(type, item.uid, relationshipStr)
                        }
                    } else if(type == "child") {
                        if(item.child_relationship != relationshipStr) {
                            item.child_relationship = relationshipStr
                            (context as FamilySettingActivity).requestFamilyRelationship(type, item.uid, relationshipStr)
                        }
                    }
                }
            })


            // The page must be added to the container by this method; returning the same view
            // makes it the key object that isViewFromObject compares by identity.
            container.addView(view)
            return view
        }
        /**
         * Removes the page view that instantiateItem added, using the view returned as the key.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }
}
