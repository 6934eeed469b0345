/*
 * Lists the children stored in preferences under "childs", with a zone alert switch and a link to
 * each child's zone list. loadData fills familyChilds, which the adapter shares, and a preference
 * listener reruns it whenever "childs" changes. A switch toggle updates the item at once and sends
 * the setting through requestFamilySetting, which sets the item back when the request fails.
 * Results from FamilyChildZoneListActivity patch the matching items in place. SyncService is bound
 * while the activity is started, and onStop asks it to sync families before unbinding.
 */
package kr.fenlevel.helpme

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.util.Date
import kr.fenlevel.helpme.adapter.FamilyChildZoneAdapter
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api.family.FamilyApi
import kr.fenlevel.helpme.databinding.ActivityFamilyChildZoneBinding
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.service.SyncService
import kr.fenlevel.helpme.service.utils.ServiceUtils
import kr.fenlevel.helpme.utils.ActivityUtils
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FamilyChildZoneActivity : BaseActivity() {

    lateinit var binding: ActivityFamilyChildZoneBinding
    private var familyAdapter: FamilyChildZoneAdapter? = null
    /**
     * Never cleared after a disconnect or unbind, so isBound, not a null check, tells whether the
     * connection is live.
     */
    var syncServcie: SyncService? = null
    var isBound = false

    val handler = Handler(Looper.getMainLooper())
    var openFamilyChildZoneListLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Held in a field because SharedPreferences keeps listeners only weakly, and onDestroy needs
     * this same object to unregister it.
     */
    private var prefsListener: SharedPreferences.OnSharedPreferenceChangeListener? = null
    /**
     * The adapter is built on this one list instance, so loadData clears and refills it rather
     * than assigning a new list.
     */
    private val familyChilds = ArrayList<FamilyItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        changeWhiteStatusBar()
        binding = ActivityFamilyChildZoneBinding.inflate(layoutInflater)

        setContentView(binding.root)

        setSupportActionBar(binding.layoutToolbar.toolbar)
        binding.layoutToolbar.toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_outline_arrow_back_24px)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)
        binding.layoutToolbar.toolbarTitle.text = "안심존 관리"

        val activity = this

        prefsListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
            if(key == "childs") loadData()
        }

        getPrefs()?.registerOnSharedPreferenceChangeListener(prefsListener)
        // Copies uid, is_alert_zone and zones_count from the zone list screen's result into every
        // item with that uid. If the result has no intent, uid is null and matches no item.
        openFamilyChildZoneListLauncher = ActivityUtils.addActivityResultLauncher(this) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                val uid = result.data?.getStringExtra("uid")
                val isAlarmZone = result.data?.getIntExtra("is_alert_zone", 0) ?: 0
                val zonesCount = result.data?.getIntExtra("zones_count", 0) ?: 0
                for ((pos, fInfo) in familyChilds.withIndex()) {
                    if(fInfo.uid == uid) {
                        fInfo.is_alert_zone = isAlarmZone
                        fInfo.zones_count = zonesCount
                        runOnUiThread {
                            familyAdapter?.notifyItemChanged(pos)
                        }
                    }
                }
            }
        }

        familyAdapter = FamilyChildZoneAdapter(this, familyChilds)
        binding.listFamilys.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.listFamilys.adapter = familyAdapter

        // The item is changed locally before the server call, and requestFamilySetting
        // changes it back when the request fails or is rejected. A bind that sets the switch to
        // the item's own state is no change, so the switch set back sends nothing.
        familyAdapter?.setOnCheckedChangeListener { adapter, v, pos, isChecked ->
            val item = adapter.getItemAtPosition(pos)
            // Example: the item stores 1 and the switch reports true, so nothing is sent. If the
            // item stores 0 and the switch reports true, the item becomes 1 and "1" is sent.
            if ((item.is_alert_zone != 0) == isChecked) return@setOnCheckedChangeListener
            item.is_alert_zone = if (isChecked) 1 else 0
            requestFamilySetting(item.uid, "zone", isChecked)
        }

        // Passes the current alert state so the zone list starts from it, and any change comes
        // back through openFamilyChildZoneListLauncher.
        familyAdapter?.setOnItemClickListener { adapter, v, pos ->
            val item = adapter.getItemAtPosition(pos)
            val intent = Intent(activity, FamilyChildZoneListActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("uid", item.uid)
            intent.putExtra("name", item.child?.name)
            intent.putExtra("is_alert_zone", item.is_alert_zone)
            try {
                openFamilyChildZoneListLauncher?.launch(intent)
            } catch(e: Exception) {
                e.printStackTrace()
            }
        }

        binding.btnAddChild.setOnClickListener {
            moveFamilySetting()
        }

        binding.btnMoveAddChilds.setOnClickListener {
            moveFamilySetting()
        }

        // The service is started before the list loads, but the list itself comes only from
        // preferences.
        startSyncService()
        loadData()
    }

    // 가족 설정 변경 요청.
    fun requestFamilySetting(uid: String, type: String, state: Boolean) {
        val api = ServerApi.getInstance(this).create(FamilyApi::class.java)
        // The boolean goes out as "1" or "0". Only the "zone" type is set back on failure.
        api.setting(uid, type, if(state) "1" else "0").enqueue(object : Callback<ApiResult<Any>> {

            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : ${t.message}")
                DialogUtils.toast(this@FamilyChildZoneActivity, getString(R.string.is_not_connected_notwork))
                // A network failure shows a toast and undoes the local switch change made by the
                // checked-change listener.
                if (type == "zone") revertZoneState(uid, state)
            }

            override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                val context = this@FamilyChildZoneActivity
                context.run {
                    // A 401 logs out and broadcasts LOGIN_STATUS only if the user is still marked
                    // logged in, so several failing requests log out once. It returns without
                    // setting the switch back.
                    if (response.code() == 401) {
                        val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                        if (prefs.getBoolean("user.isLogin", false)) {
                            SharedUtils.logout(this, false)
                            val intent = Intent("LOGIN_STATUS")
                            intent.putExtra("isLogin", false)
                            this.sendBroadcast(intent)
                        }
                        return
                    }
                    val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                    // Responses arriving within 2 seconds of a logout are dropped. Example: logout
                    // at 10,000 ms, response at 11,500 ms gives diff 1.5, which is under 2.0, so
                    // it returns.
                    if (!prefs.getBoolean("user.isLogin", false)) {
                        val logoutTime = prefs.getLong("user.logout.time", 0L)
                        val diff = (System.currentTimeMillis() - logoutTime) / 1000.0f
                        if (diff < 2.0f) {
                            return
                        }
                    }
                    // The body and the parsed error are only logged or discarded. On an error
                    // response the zone switch is set back to its previous state.
                    if (response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : ${response.body()}")
                        response.body()
                    } else {
                        val errStr = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : $errStr")
                        if (type == "zone") revertZoneState(uid, state)
                        val gson = GsonBuilder()
                            .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                            .create()
                        // The ApiResult<Any> type is built at runtime because generic arguments
                        // are erased. Error text that isn't valid JSON throws JsonSyntaxException,
                        // which is printed and ignored.
                        val apiResultType = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                        try {
                            gson.fromJson<ApiResult<*>>(errStr, apiResultType)
                        } catch(e: JsonSyntaxException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        })
    }

    /**
     * state is the value that was requested, so the item gets the opposite. Example: a failed
     * request to turn the zone on (true) stores 0.
     */
    private fun revertZoneState(uid: String, state: Boolean) {
        for ((pos, fInfo) in familyChilds.withIndex()) {
            if (fInfo.uid == uid) {
                fInfo.is_alert_zone = if (state) 0 else 1
                familyAdapter?.notifyItemChanged(pos)
            }
        }
    }

    // 가족 설정 화면 이동.
    fun moveFamilySetting() {
        val intent = Intent(applicationContext, FamilySettingActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("type", "child")
        startActivity(intent)
    }

    /**
     * An empty list shows the empty message and hides the RecyclerView. Otherwise the reverse.
     */
    fun updateEmptyDataText() {
        if(familyChilds.size == 0) {
            binding.emptyMessageChild.visibility = View.VISIBLE
            binding.listFamilys.visibility = View.GONE
        } else {
            binding.emptyMessageChild.visibility = View.GONE
            binding.listFamilys.visibility = View.VISIBLE
        }
    }

    private fun startSyncService() {
        val intent = Intent(this@FamilyChildZoneActivity, SyncService::class.java)
        // Starts the service only when it isn't running, so it keeps running after unbinding.
        // bindService runs every time and is balanced by unbindService in onStop.
        val isSyncServiceRunning = ServiceUtils.isServiceRunning(this@FamilyChildZoneActivity, SyncService::class.java)
        if (!isSyncServiceRunning) {
            startService(intent)
        }
        bindService(intent, syncConnection, BIND_AUTO_CREATE)
    }

    /**
     * Assumes SyncService returns a SyncBinder, and the cast throws if it doesn't.
     */
    private val syncConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as SyncService.SyncBinder
            syncServcie = binder.getService()
            isBound = true
        }

        override fun onServiceDisconnected(name: ComponentName) {
            isBound = false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onRestart() {
        super.onRestart()
        // onStop unbinds, so returning to this screen must bind again.
        startSyncService()
    }

    override fun onStop() {
        super.onStop()

        // Sync is requested while still bound, before the unbind below drops the connection.
        if(isBound) syncServcie?.syncFamilys()
        try {
            // unbindService throws IllegalArgumentException when the connection isn't bound, for
            // example if bindService failed. That case is only logged.
            unbindService(syncConnection)
            isBound = false
        } catch(e: IllegalArgumentException) {
            LogApp.d("FamilyChildZoneActivity", "Error Unbinding Service.")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the result launcher and the preference listener registered in onCreate.
        openFamilyChildZoneListLauncher?.unregister()
        getPrefs()?.unregisterOnSharedPreferenceChangeListener(prefsListener)
    }


    /**
     * Called from onCreate and from the preference listener. It rebuilds the whole list, so any
     * local switch changes are replaced by the stored values.
     */
    fun loadData() {
        familyChilds.clear()
        val logType = object : TypeToken<ArrayList<FamilyItem>?>() {}.type
        familyChilds.addAll(SharedUtils.getList<FamilyItem>(getPrefs(), "childs", logType))
        familyAdapter?.notifyDataSetChanged()
        updateEmptyDataText()
    }
}
