/*
 * Shows one child's safe zones, fetched from the server, in a vertical list. From the list the
 * user can open a zone for editing, delete one after confirming, start a new zone (blank or preset
 * as home, academy, school or company), or toggle the child's zone alert setting. onCreate reads
 * the child uid from the launching intent and wires the views, and onResume reloads the list every
 * time the screen returns. Every server reply passes through getObject, which handles a 401 logout
 * and parses error bodies. After each change, the switch state and zone count are written into
 * resultIntent and set as the activity result.
 */
package kr.fenlevel.helpme

import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.Toolbar
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.io.Serializable
import java.util.Date
import kr.fenlevel.helpme.adapter.FamilyChildZoneListAdapter
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.FamilyZoneData
import kr.fenlevel.helpme.api._model.ZoneData
import kr.fenlevel.helpme.api.family.FamilyApi
import kr.fenlevel.helpme.api.family.FamilyZoneApi
import kr.fenlevel.helpme.databinding.ActivityFamilyChildZoneListBinding
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.ActivityUtils
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FamilyChildZoneListActivity: BaseActivity() {
    lateinit var binding: ActivityFamilyChildZoneListBinding
    private var prefsListener: OnSharedPreferenceChangeListener? = null
    /**
     * Set once in onCreate from the "uid" extra and sent with every zone, removal and setting
     * request below.
     */
    private var childUid: String? = null

    private lateinit var zoneAdapter: FamilyChildZoneListAdapter
    /**
     * The same list instance is handed to the adapter, so loadData clears and refills it in place
     * rather than replacing it; its size is reported as zones_count.
     */
    private lateinit var zoneItems: ArrayList<FamilyZoneData>
    lateinit var verticalLayoutManager: LinearLayoutManager
    /**
     * Built up over the screen's lifetime with uid, is_alert_zone and zones_count;
     * updateReturnSetResult sets it as the result again after each change.
     */
    val resultIntent = Intent()
    /**
     * A RESULT_OK delivered to this launcher also closes this list; it is unregistered in
     * onDestroy.
     */
    var openZoneQuickLauncher: ActivityResultLauncher<Intent>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeWhiteStatusBar()
        binding = ActivityFamilyChildZoneListBinding.inflate(this.layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.layoutToolbar.toolbar)
        binding.layoutToolbar.toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_outline_arrow_back_24px))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)

        childUid = intent.getStringExtra("uid")
        val name = intent.getStringExtra("name")
        // Any nonzero value turns the switch on: 1 gives checked, while 0 or a missing extra gives
        // unchecked.
        val isZoneAlert = intent.getIntExtra("is_alert_zone",0)
        // An empty or missing uid closes the screen.
        if (childUid.isNullOrEmpty()){
            finish()
        }

        // The uid goes into the result up front, so any result the caller receives names the
        // child.
        resultIntent.putExtra("uid", childUid)

        binding.layoutToolbar.toolbarTitle.text = "${name}님의 안심존"
        // The title is pinned to the start of the toolbar; the params are assigned back so the new
        // gravity takes effect.
        val toolbarTitleLayoutParam = binding.layoutToolbar.toolbarTitle.layoutParams as Toolbar.LayoutParams
        toolbarTitleLayoutParam.gravity = Gravity.START
        binding.layoutToolbar.toolbarTitle.layoutParams = toolbarTitleLayoutParam

        // Set before the change listener is attached, so this initial state sends no request to
        // the server.
        binding.switchAlarm.isChecked = (isZoneAlert != 0)

        openZoneQuickLauncher = ActivityUtils.addActivityResultLauncher(this) { result ->
            if(result.resultCode == RESULT_OK){
                finish()
            }
        }

        initZone()

        // The plain create button passes only the child uid and last known location, so the map
        // screen gets no preset code or name.
        binding.btnCreate.setOnClickListener {
            startActivity(Intent(this, FamilyChildZoneCreateMapActivity::class.java).apply{
                // With CLEAR_TOP, an instance of the map screen already in the task is brought
                // forward and anything above it is cleared.
                addFlags(FLAG_ACTIVITY_NEW_TASK)
                addFlags(FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("childUid", childUid)
                addIntentLocation(this)
            })
        }
        // The four preset tiles differ only in the zone.code and zone.name extras they send.
        binding.layoutHome.setOnClickListener {
            startActivity(Intent(this, FamilyChildZoneCreateMapActivity::class.java).apply{
                addFlags(FLAG_ACTIVITY_NEW_TASK)
                addFlags(FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("childUid", childUid)
                putExtra("zone.code", "Home")
                putExtra("zone.name", "집")
                addIntentLocation(this)
            })
        }
        binding.layoutClass.setOnClickListener {
            startActivity(Intent(this, FamilyChildZoneCreateMapActivity::class.java).apply{
                addFlags(FLAG_ACTIVITY_NEW_TASK)
                addFlags(FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("childUid", childUid)
                putExtra("zone.code", "Class")
                putExtra("zone.name", "학원")
                addIntentLocation(this)
            })
        }
        binding.layoutSchool.setOnClickListener {
            startActivity(Intent(this, FamilyChildZoneCreateMapActivity::class.java).apply{
                addFlags(FLAG_ACTIVITY_NEW_TASK)
                addFlags(FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("childUid", childUid)
                putExtra("zone.code", "School")
                putExtra("zone.name", "학교")
                addIntentLocation(this)
            })
        }
        binding.layoutCompany.setOnClickListener {
            startActivity(Intent(this, FamilyChildZoneCreateMapActivity::class.java).apply{
                addFlags(FLAG_ACTIVITY_NEW_TASK)
                addFlags(FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("childUid", childUid)
                putExtra("zone.code", "Company")
                putExtra("zone.name", "회사")
                addIntentLocation(this)
            })
        }

        binding.switchAlarm.setOnCheckedChangeListener(zoneAlertListener)
    }

    // Each toggle sends the setting to the server right away and records it in the result. A
    // request that fails or is refused sets the switch back.
    private val zoneAlertListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        requestFamilySetting(childUid!!, "zone", isChecked)
        // The new state is recorded before the server answers; setZoneAlertBack rewrites it if the
        // server refuses.
        updateReturnSetResult()
    }

    // Sets the switch back from a state the server did not take, without sending it again. A
    // later toggle whose request is still running is left as it is.
    private fun setZoneAlertBack(state: Boolean) {
        // If the switch no longer shows state, the user has toggled again and the newer request
        // decides. Example: the user turns it on (request A carries true), then off before A
        // fails; A's failure sees isChecked false, not true, and returns without touching the
        // switch.
        if (binding.switchAlarm.isChecked != state) return
        // Detaching the listener keeps the reverting assignment from sending another request; it
        // is reattached straight after.
        binding.switchAlarm.setOnCheckedChangeListener(null)
        binding.switchAlarm.isChecked = !state
        binding.switchAlarm.setOnCheckedChangeListener(zoneAlertListener)
        updateReturnSetResult()
    }

    fun requestFamilySetting(uid:String, type:String, state: Boolean) {
        val api = ServerApi.getInstance(this).create(FamilyApi::class.java)
        // The boolean is sent as "1" or "0".
        api.setting(uid, type, if (state) "1" else "0").enqueue(object: Callback<ApiResult<Any>> {
            override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                // Any reply without success == true reverts the switch, including the null that
                // getObject returns for a 401 or for a reply just after logout.
                if (getObject(response, Any::class.java)?.success != true) setZoneAlertBack(state)
            }
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                LogApp.d("ServiceApi","onFailure : "+t.message)
                DialogUtils.toast(this@FamilyChildZoneListActivity, getString(R.string.is_not_connected_notwork))
                setZoneAlertBack(state)
            }

        })
    }

    // Reads the server result; a 401 logs the user out, and responses arriving right after logout are ignored.
    private fun <T> getObject(response: Response<ApiResult<T>>, dataType: Class<*>): ApiResult<T>? {
        val context: Context = this
        // A 401 always yields null. The logout and the LOGIN_STATUS broadcast happen only while
        // user.isLogin is still true.
        if (response.code() == 401) {
            if (PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) {
                SharedUtils.logout(context, false)
                val loginIntent = Intent("LOGIN_STATUS")
                loginIntent.putExtra("isLogin", false)
                context.sendBroadcast(loginIntent)
            }
            return null
        }
        val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        if (!prefs.getBoolean("user.isLogin", false)) {
            val logoutTime = prefs.getLong("user.logout.time", 0L)
            // Milliseconds since logout are converted to seconds. A reply 1500 ms after logout
            // gives 1.5, under 2, and is dropped; one at 2500 ms gives 2.5 and goes on. A missing
            // logout time of 0 gives a huge gap, so the reply is not dropped.
            if ((System.currentTimeMillis() - logoutTime) / 1000.0f < 2.0f) {
                return null
            }
        }
        // A 2xx body is returned as-is, even when its own success flag is false.
        if (response.isSuccessful) {
            LogApp.d("ServiceApi", "body : " + response.body().toString())
            return response.body()
        }
        // A non-2xx body is parsed as an ApiResult so callers can show its message. Malformed JSON
        // gives null; if there is no error body, Gson returns null for a null string.
        val error = response.errorBody()?.string()
        LogApp.d("ServiceApi", "error : " + error)
        val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
        // Builds ApiResult with dataType as its single type argument.
        val type = TypeToken.getParameterized(ApiResult::class.java, dataType).type
        return try {
            gson.fromJson<ApiResult<T>>(error, type)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Looks up the child by uid in the "childs" list cached in preferences and adds its last
     * latitude and longitude. If there is no cached list or no match, no location extras are
     * added.
     */
    private fun addIntentLocation(intent: Intent){
        val type = TypeToken.getParameterized(List::class.java, FamilyItem::class.java).type
        val items: List<FamilyItem>? = SharedUtils.getList(getPrefs(), "childs", type)
        val findChild = items?.find { it.uid==childUid }
        if (findChild != null) {
            // The cast selects putExtra's Serializable overload, which takes the nullable
            // coordinate when last_location is null.
            intent.putExtra("latitude", findChild.last_location?.latitude as Serializable?)
            intent.putExtra("longitude", findChild.last_location?.longitude as Serializable?)
        }
    }

    /**
     * Converts a list row into the ZoneData the edit screen receives. A missing uid becomes "",
     * and the second field is always "".
     */
    private fun getConvertZone(data:FamilyZoneData): ZoneData {
        return ZoneData(
            data.uid ?: "", "", data.code, data.name,
            data.latitude, data.longitude, data.radius,
            data.address, data.action
        )
    }

    /**
     * The adapter gets two callbacks: the first opens the tapped zone in the map screen with
     * isEdit true, and the second asks for confirmation and then removes the zone.
     */
    private fun initZone(){

        zoneItems = ArrayList()
        zoneAdapter = FamilyChildZoneListAdapter(this, zoneItems).apply{
            setOnItemClickListener({ adapter, _, position->
                val item = adapter.getItemAtPosition(position)
                startActivity(Intent(this@FamilyChildZoneListActivity, FamilyChildZoneCreateMapActivity::class.java).apply{
                    addFlags(FLAG_ACTIVITY_NEW_TASK)
                    addFlags(FLAG_ACTIVITY_CLEAR_TOP)
                    putExtra("childUid", childUid)
                    putExtra("data", getConvertZone(item))
                    putExtra("isEdit", true)
                })
            }, { adapter, holder, position ->
                val item = adapter.getItemAtPosition(position)
                // The removal is sent only after the user confirms. The holder is passed along so
                // the row can be taken out without reloading the list.
                DialogUtils.confirm(this@FamilyChildZoneListActivity, "안심존삭제","해당 안심존을 삭제 하시겠습니까?"){_,_->
                    requestRemoveFamilyZone(item, holder)
                }
            })
        }
        // The layout manager must be set before the adapter can lay out any rows.
        verticalLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.listZones.layoutManager = verticalLayoutManager
        binding.listZones.adapter = zoneAdapter
    }

    override fun onResume() {
        super.onResume()
        prefsListener = OnSharedPreferenceChangeListener { _, _ -> }
        getPrefs()?.registerOnSharedPreferenceChangeListener(prefsListener)
        // Reloading on every resume makes zones created or edited in the map screen appear when
        // the user comes back.
        loadData()
    }

    override fun onPause() {
        super.onPause()
        getPrefs()?.unregisterOnSharedPreferenceChangeListener(prefsListener)
    }

    /**
     * Shows the empty placeholder when zoneItems has no entries and the list otherwise.
     */
    fun updateEmptyDataText(){
        if (zoneItems.isEmpty()){
            binding.layoutEmptyData.visibility = View.VISIBLE
            binding.listZones.visibility = View.GONE
        }else{
            binding.layoutEmptyData.visibility = View.GONE
            binding.listZones.visibility = View.VISIBLE
        }
    }

    fun loadData(){
        // Stale rows are cleared before the request. If the request fails, the list stays empty
        // and the placeholder is shown.
        zoneItems.clear()
        zoneAdapter.notifyDataSetChanged()

        val api = ServerApi.getInstance(this).create(FamilyZoneApi::class.java)
        api.zones(childUid!!).enqueue(object : Callback<ApiResult<ArrayList<FamilyZoneData>>> {
            override fun onResponse(
                call: Call<ApiResult<ArrayList<FamilyZoneData>>>,
                response: Response<ApiResult<ArrayList<FamilyZoneData>>>
            ) {
                // The class passed here only affects how error bodies are parsed.
                getObject(response, ArrayList::class.java)?.apply{
                    if (success == true) {
                        // Null data leaves the list empty and does not update the result.
                        data?.apply{
                            zoneItems.clear()
                            zoneItems.addAll(this)
                            updateReturnSetResult()
                        }
                        zoneAdapter.notifyDataSetChanged()
                    } else {
                        // Uses the error message if the result reports an error and the plain
                        // message otherwise; if the chosen one is null, no toast is shown.
                        if (ServerApi.hasError(this)) {
                            ServerApi.getErrorMessage(this)?.let { DialogUtils.toast(this@FamilyChildZoneListActivity, it) }
                        } else {
                            ServerApi.getMessage(this)?.let { DialogUtils.toast(this@FamilyChildZoneListActivity, it) }
                        }
                    }
                }
                // Runs for every reply, including a null from getObject, so the placeholder always
                // matches zoneItems.
                updateEmptyDataText()
            }
            override fun onFailure(call: Call<ApiResult<ArrayList<FamilyZoneData>>>, t: Throwable) {
                LogApp.d("ServiceApi","onFailure : "+t.message)
                updateEmptyDataText()
            }
        })
    }

    private fun requestRemoveFamilyZone(data: FamilyZoneData, holder: FamilyChildZoneListAdapter.ViewHolder){
        val api = ServerApi.getInstance(this).create(FamilyZoneApi::class.java)
        // A zone without a uid sends nothing and gives the user no feedback.
        val uid = data.uid ?: return
        api.remove(childUid!!, uid).enqueue(object: Callback<ApiResult<Any>> {
            override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                getObject(response, Any::class.java)?.apply{
                    if (success == true) {
                        DialogUtils.toast(this@FamilyChildZoneListActivity, message!!)
                        holder.remove()
                        updateReturnSetResult()
                    }else{
                        if (ServerApi.hasError(this)) {
                            ServerApi.getErrorMessage(this)?.let { DialogUtils.message(this@FamilyChildZoneListActivity, it) }
                        } else {
                            ServerApi.getMessage(this)?.let { DialogUtils.message(this@FamilyChildZoneListActivity, it) }
                        }
                    }
                }
                // The placeholder is checked again after any reply to the removal.
                updateEmptyDataText()
            }
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                LogApp.d("ServiceApi","onFailure : "+t.message)
                DialogUtils.toast(this@FamilyChildZoneListActivity, getString(R.string.is_not_connected_notwork))
            }

        })
    }

    /**
     * Each call sets RESULT_OK with the current switch and count. For example, a checked switch
     * with 3 zones gives is_alert_zone=1 and zones_count=3. It is called after a toggle, a revert,
     * a load and a removal.
     */
    fun updateReturnSetResult(){
        resultIntent.putExtra("is_alert_zone", if (binding.switchAlarm.isChecked) 1 else 0)
        resultIntent.putExtra("zones_count", zoneItems.size)
        setResult(RESULT_OK, resultIntent)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.family_child_zone_list, menu)

        val item = menu.findItem(R.id.action_show_map)
        // Clicks on a custom action view do not reach onOptionsItemSelected by themselves, so this
        // listener forwards them.
        val view = item.actionView
        view?.setOnClickListener { onOptionsItemSelected(item) }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // The toolbar arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }else if (id == R.id.action_show_map) {
            startFamilyChildZoneMap()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Passes the zones as currently loaded, so the list is empty if loadData has not yet finished.
     */
    private fun startFamilyChildZoneMap(){
        startActivity(Intent(this, FamilyChildZoneMapActivity::class.java).apply {
            addFlags(FLAG_ACTIVITY_NEW_TASK)
            addFlags(FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("name", intent.getStringExtra("name"))
            putExtra("zones", zoneItems as Serializable)
        })
    }

    /**
     * Unregisters the launcher, drops the preference listener and empties the zone list.
     */
    override fun onDestroy() {
        super.onDestroy()
        openZoneQuickLauncher?.run {
            this.unregister()
        }
        prefsListener=null
        zoneItems.clear()
    }
}
