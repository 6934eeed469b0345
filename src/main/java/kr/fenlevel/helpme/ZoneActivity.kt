/*
 * Shows the user's safe zones, read from preferences under "zone.safe" and sorted newest first by
 * created_at, as a vertical list, and opens ZoneCreateMapActivity to add or edit one. On create it
 * starts SyncService if it is not running, binds to it, and requests a zone sync once the
 * connection arrives. A preference listener reloads the list whenever "zone.safe" changes. Zones
 * of type "Temp" are removed only from the stored list, while other zones are removed through
 * ZoneApi and the stored list is rewritten only after server success. onDestroy undoes what
 * onCreate registers.
 */
package kr.fenlevel.helpme

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.os.Bundle
import android.os.IBinder
import android.view.MenuItem
import androidx.activity.result.ActivityResultLauncher
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.Date
import kr.fenlevel.helpme.adapter.ZoneAdapter
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.ZoneData
import kr.fenlevel.helpme.api.zone.ZoneApi
import kr.fenlevel.helpme.databinding.ActivityZoneBinding
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.service.SyncService
import kr.fenlevel.helpme.service.utils.ServiceUtils
import kr.fenlevel.helpme.utils.ActivityUtils
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.RecyclerViewUtils
import kr.fenlevel.helpme.utils.SharedUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ZoneActivity : BaseActivity() {
    /**
     * Set only by the connection callbacks; onDestroy reads it to decide whether to request a
     * final sync.
     */
    var isBound = false
    /**
     * Kept so the remove handlers can request a sync when the list becomes empty; null until the
     * connection arrives and again after onDestroy.
     */
    var syncServcie: SyncService? = null

    /**
     * The cast to SyncService.SyncBinder assumes the bound service is SyncService in this process;
     * a sync is requested as soon as the connection is made.
     */
    private val syncConnection: ServiceConnection = object: ServiceConnection  {
        override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
            val binder = service as SyncService.SyncBinder
            syncServcie = binder.getService()
            isBound = true
            syncServcie?.syncZones()
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            // Only the flag is cleared here; syncServcie keeps the last reference.
            isBound = false
        }
    }

    lateinit var binding: ActivityZoneBinding

    /**
     * The adapter holds this same list; the remove handlers change it through the view holder and
     * then write the whole list back under "zone.safe", so it must not be replaced by another
     * instance.
     */
    private lateinit var zoneItems: ArrayList<ZoneData>
    private lateinit var zoneAdapter: ZoneAdapter
    lateinit var verticalLayoutManager: LinearLayoutManager


    var openZoneQuickLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Kept in a field so the same listener instance can be unregistered in onDestroy.
     */
    private var prefsListener: SharedPreferences.OnSharedPreferenceChangeListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeWhiteStatusBar()
        binding = ActivityZoneBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.layoutToolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)
        binding.layoutToolbar.toolbarTitle.text = "안심귀가 장소관리"

        // Created here so the launcher exists before any quick-button click can reach
        // startHomeMeService.
        initResultLauncher()


        prefsListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            val keyName = key ?: ""
            LogApp.d("ZoneActivity", "key : ${keyName}")
            when(keyName) {
                "zone.safe" -> {
                    loadData()
                }
            }
        }

        // prefs comes from BaseActivity and may be null, so registration is skipped in that case.
        val prefs = prefs
        prefs?.registerOnSharedPreferenceChangeListener(prefsListener)

        // The service connection completes asynchronously, so initZone first shows whatever zones
        // were already stored.
        startSyncService()
        initZone()

        // Both create buttons open the map screen with no extras.
        binding.btnCreate.setOnClickListener {
            val intent = Intent(this, ZoneCreateMapActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            this.startActivity(intent)
        }


        binding.btnCreate2.setOnClickListener {
            val intent = Intent(this, ZoneCreateMapActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            this.startActivity(intent)
        }

        // The four preset tiles pass a fixed zone.code (Home, Class, School or Company) plus a
        // display name as extras.
        binding.layoutHome.setOnClickListener {
            val intent = Intent(this, ZoneCreateMapActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("zone.code", "Home")
            intent.putExtra("zone.name", "집")
            this.startActivity(intent)
        }

        binding.layoutClass.setOnClickListener {
            val intent = Intent(this, ZoneCreateMapActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("zone.code", "Class")
            intent.putExtra("zone.name", "학원")
            this.startActivity(intent)
        }

        binding.layoutSchool.setOnClickListener {
            val intent = Intent(this, ZoneCreateMapActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("zone.code", "School")
            intent.putExtra("zone.name", "학교")
            this.startActivity(intent)
        }

        binding.layoutCompany.setOnClickListener {
            val intent = Intent(this, ZoneCreateMapActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("zone.code", "Company")
            intent.putExtra("zone.name", "회사")
            this.startActivity(intent)
        }
    }

    fun initResultLauncher() {
        val activity = this
        openZoneQuickLauncher = ActivityUtils.addActivityResultLauncher(this) {
            val result = it.resultCode;
            // Only RESULT_OK closes this screen; other result codes leave it open.
            if (result == Activity.RESULT_OK) {
                activity.finish()
            }
        }
    }

    private fun startSyncService() {
        val context: Context = this;
        val syncService = Intent(context, SyncService::class.java)
        // Starting the service explicitly, not only binding with BIND_AUTO_CREATE, keeps it
        // running after this activity unbinds.
        if (ServiceUtils.isServiceRunning(context, SyncService::class.java) == false) {
            startService(syncService)
        }
        bindService(syncService, syncConnection, BIND_AUTO_CREATE)
    }

    private fun initZone() {
        zoneItems = ArrayList<ZoneData>()
        val activity = this
        val safeZones = SharedUtils.getZoneList(prefs)

        // Lists with zero or one item skip the sort; otherwise the largest created_at comes first.
        if (safeZones.size > 1) {
            safeZones.sortByDescending { it.created_at }
        }

        zoneItems.addAll( safeZones )
        val context: Context = this
        zoneAdapter = ZoneAdapter(context, zoneItems)
        // Three callbacks are passed in order: row click, remove, and the quick button.
        zoneAdapter.setOnItemClickListener(
            // Click
            { adapter, _, position ->
                val item = (adapter.getItemAtPosition(position)) as ZoneData
                val intent = Intent(activity, ZoneCreateMapActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.putExtra("data", item)
                activity.startActivity(intent)
            },
            // Remove
            { adapter, holder, position ->
                val item = (adapter.getItemAtPosition(position)) as ZoneData

                DialogUtils.confirm(activity, "안심존삭제", "해당 안심존을 삭제 하시겠습니까?") { _, _ ->
                    if (item.type == "Temp") {
                        holder.remove()
                        val prefs = activity.prefs
                        SharedUtils.put(prefs, "zone.safe", activity.zoneItems)
                        if (activity.zoneItems.size == 0) {
                            activity.syncServcie?.syncZones();
                        }
                    } else {
                        // Any other type waits for the server before the row is removed.
                        activity.requestRemoveZone(item, holder)
                    }

                }
            },
            // 안심존 퀵버튼 클릭
            { adapter, _, position ->
                val item = (adapter.getItemAtPosition(position)) as ZoneData
                val prefs = activity.prefs
                // "home.isHomeMe" is reset to false before the quick screen opens.
                SharedUtils.put(prefs, "home.isHomeMe", false)
                activity.startHomeMeService(item)
        })

        verticalLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.listZones.layoutManager = verticalLayoutManager
        binding.listZones.adapter = zoneAdapter
    }

    private fun startHomeMeService(zone: ZoneData) {

        val intent = Intent(this, ZoneQuickActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("zone", zone)
        // An exception thrown by launch is only printed, and a null launcher means nothing opens.
        try {
            openZoneQuickLauncher?.launch(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun loadData() {
        // Reads the stored list again, sorts it the same way initZone does, and passes both the
        // old and new lists to RecyclerViewUtils to update the adapter.
        val items = SharedUtils.getZoneList(this.prefs)
        if (items.size > 1) {
            items.sortByDescending { it.created_at }
        }

        RecyclerViewUtils.updateZoneDataListAdapter(applicationContext,verticalLayoutManager, zoneAdapter, zoneItems, items)
    }

    /**
     * Returns true at the first zone whose code matches, and false when none match or the list is
     * empty.
     */
    fun findZoneCode(zones: ArrayList<ZoneData>, code: String): Boolean {
        val that = this;
        zones.forEach {
            if (it?.code == code)  {
                return true
            }
        }
        return false
    }

    fun requestRemoveZone(data: ZoneData, holder: ZoneAdapter.ViewHolder) {
        val that = this
        val api = ServerApi.getInstance(this).create(ZoneApi::class.java)
        // data.uid must be non-null; the !! throws before any request is sent.
        api.remove(data.uid!!).enqueue(object: Callback<ApiResult<Any>> {
            override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                val context: Context = that
                // result becomes null on a 401, on any response within two seconds of a logout,
                // and on an unparseable error body; otherwise it is the success body or the parsed
                // error body.
                val result: ApiResult<Any>? = if (response.code() == 401) {
                    // Unauthorized: log out once and notify listeners
                    if (PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                            .getBoolean("user.isLogin", false)) {
                        SharedUtils.logout(context, false)
                        val intent = Intent("LOGIN_STATUS")
                        intent.putExtra("isLogin", false)
                        context.sendBroadcast(intent)
                    }
                    null
                } else {
                    val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    // Ignore responses arriving within 2 seconds after a logout
                    val justLoggedOut = !defaultPrefs.getBoolean("user.isLogin", false) &&
                            (System.currentTimeMillis() - defaultPrefs.getLong("user.logout.time", 0L)) / 1000.0f < 2.0f
                    if (justLoggedOut) {
                        null
                    } else if (response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : ${response.body()}")
                        response.body()
                    } else {
                        // The error body can be read only once, so it is read into a string that
                        // is both logged and parsed.
                        val errorBody = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : ${errorBody}")
                        val gson = GsonBuilder()
                            .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                        // Builds the generic type ApiResult<Any> so Gson, with the Date adapter
                        // registered, can parse the error body the same way a success body is
                        // typed.
                        val type: Type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                        try {
                            gson.fromJson<ApiResult<Any>>(errorBody, type)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            null
                        }
                    }
                }
                // A null result shows nothing and leaves the list unchanged.
                if (result != null) {
                    if (result.success == true) {
                        // result.message must be non-null here. After that the steps match the
                        // Temp branch: remove the row, save the list, and sync if it is empty.
                        DialogUtils.toast(that, result.message!!)
                        holder.remove()
                        val prefs = that.prefs
                        SharedUtils.put(prefs, "zone.safe", that.zoneItems)
                        if (that.zoneItems.size == 0) {
                            that.syncServcie?.syncZones()
                        }
                    } else if (ServerApi.hasError(result)) {
                        val errorMessage = ServerApi.getErrorMessage(result)
                        if (errorMessage != null) {
                            DialogUtils.message(that, errorMessage)
                        }
                    } else {
                        val message = ServerApi.getMessage(result)
                        if (message != null) {
                            DialogUtils.message(that, message)
                        }
                    }

                }
            }

            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : ${t.message}")
                // On a network failure only a toast is shown; the row and the stored list stay as
                // they were.
                DialogUtils.toast(that, that.getString(R.string.is_not_connected_notwork))
            }
        });
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> { // 왼쪽 상단 버튼 눌렀을 때
                // The toolbar up arrow does the same as the back button.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Unregistering the launcher, then the listener, keeps callbacks from reaching this
        // activity after it is destroyed.
        openZoneQuickLauncher?.unregister()

        val prefs = prefs
        prefs?.unregisterOnSharedPreferenceChangeListener(prefsListener)
        prefsListener = null

        // A final sync is requested only if the connection was ever made.
        if (isBound) {
            syncServcie?.syncZones()
        }
        try {
            // unbindService throws IllegalArgumentException when the connection is not registered;
            // that case is only logged.
            unbindService(syncConnection)
        } catch (e: IllegalArgumentException) {
            LogApp.d("ZoneActivity", "Error Unbinding Service.")
        }

        // Clearing the list and dropping the service reference releases both once the activity is
        // gone.
        zoneItems.clear()
        syncServcie = null
    }
}
