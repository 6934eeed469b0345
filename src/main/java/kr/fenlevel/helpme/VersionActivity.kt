/*
 * Debug screen that shows build info, memory use, sensor support and live location-tracker state,
 * and offers test tools. Buttons open test screens, export or wipe the local database, fake
 * activity-recognition broadcasts and start the help service. Switches pick the API server,
 * firmware test mode and a short-still-test flag. Three server switches stay mutually exclusive:
 * their listeners uncheck each other with callbacks detached, then updateBaseUrl writes the stored
 * base URL. A preferences listener is registered in onResume and removed in onPause, and
 * serviceScope is cancelled in onDestroy.
 */
package kr.fenlevel.helpme

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.format.Formatter
import android.view.MenuItem
import android.widget.CompoundButton

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.core.ble.BleManager
import kr.fenlevel.helpme.core.location.LocationTracker
import kr.fenlevel.helpme.databinding.ActivityVersionBinding
import kr.fenlevel.helpme.db.AppDatabase
import kr.fenlevel.helpme.libs.review.ReviewManager
import kr.fenlevel.helpme.service.HelpService2
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.FileUtils
import kr.fenlevel.helpme.utils.SharedUtils

class VersionActivity : BaseActivity() {

    lateinit var binding: ActivityVersionBinding
    lateinit var bleManager: BleManager
    lateinit var reviewManager: ReviewManager
    lateinit var locationTracker: LocationTracker

    /**
     * Kept in fields so each listener can detach a peer switch's listener while unchecking it,
     * then reattach the same instance.
     */
    var alphaChangeListener: CompoundButton.OnCheckedChangeListener? = null
    var betaChangeListener: CompoundButton.OnCheckedChangeListener? = null
    var localChangeListener: CompoundButton.OnCheckedChangeListener? = null
    var bestChangeListener: CompoundButton.OnCheckedChangeListener? = null

    /**
     * Held in a field because SharedPreferences keeps registered listeners only weakly, so a
     * lambda with no other reference could be collected and stop firing.
     */
    private var prefsListener: SharedPreferences.OnSharedPreferenceChangeListener? = null
    /**
     * SupervisorJob keeps one failed background job from cancelling the rest; the scope lives
     * until onDestroy cancels it.
     */
    private val serviceScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * The last simulated activity type, sent as the EXIT event of the next fake transition; starts
     * as STILL.
     */
    var currentActivityTransition = DetectedActivity.STILL

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        changeWhiteStatusBar()

        binding = ActivityVersionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.layoutToolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)
        binding.layoutToolbar.toolbarTitle.text = ""

        // Assumes the application object is GlobalApplication; the cast throws otherwise.
        val container = (application as GlobalApplication).container
        bleManager = container.bleManager
        reviewManager = container.reviewManager
        locationTracker = container.locationTracker

        binding.textVersionCode.text = BuildConfig.VERSION_CODE.toString()
        binding.textVersionName.text = "v1.1.664"

        binding.btnTestActivity.setOnClickListener {
            val intent = Intent(applicationContext, TestActivityActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
        }

        binding.btnTestLocation.setOnClickListener {
            val intent = Intent(applicationContext, TestLocationActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
        }

        binding.btnTestLog.setOnClickListener {
            val intent = Intent(applicationContext, TestLogActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
        }

        // The content Uri is made for the temp file before the database is copied into it, so the
        // shared Uri points at the filled copy; the authority string must match a FileProvider
        // declared for the app.
        binding.btnExport.setOnClickListener {
            val output = FileUtils.createTemporaryFile(this, "database_", ".db")
            val zip = FileProvider.getUriForFile(this, "kr.fenlevel.helpme.provider", output)
            val file = this.getDatabasePath("database")
            FileUtils.copy(this, Uri.fromFile(file), output)
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_STREAM, zip)
            shareIntent.type = "application/zip"
            startActivity(Intent.createChooser(shareIntent, "로그기록"))
        }

        // Confirmation runs first; the table wipe runs on the IO scope, since Room rejects
        // clearAllTables on the main thread, so the toast can appear before the wipe finishes.
        binding.btnReset.setOnClickListener {
            DialogUtils.confirm(this, "삭제 하시겠습니까?") { _, _ ->
                serviceScope.launch {
                    AppDatabase.getInstance(applicationContext)?.clearAllTables()
                }
                FileUtils.deleteTempFile(this)
                DialogUtils.toast(this, "로그기록이 모두 삭제되었습니다")
            }
        }

        binding.btnActivityStill.setOnClickListener { changeActivityTrans(DetectedActivity.STILL) }
        binding.btnActivityWalk.setOnClickListener { changeActivityTrans(DetectedActivity.WALKING) }
        binding.btnActivityVehicle.setOnClickListener { changeActivityTrans(DetectedActivity.IN_VEHICLE) }

        binding.btnReview.setOnClickListener {
            lifecycleScope.launch {
                reviewManager.requestReview(this@VersionActivity)
            }
        }

        binding.btnBilling.setOnClickListener {
            val intent = Intent(this, BillingTestActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
        }

        binding.btnSosBell.setOnClickListener {
            val intent = Intent(this, SosBellDeviceActivity2::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
        }

        // Runs on every check change of the alpha switch, on or off. Peers are unchecked with
        // their listeners removed so their callbacks don't fire and recurse, then the URL is
        // recomputed from the final switch states.
        alphaChangeListener = CompoundButton.OnCheckedChangeListener { _, _ ->
            binding.switchTestBetaMode.setOnCheckedChangeListener(null)
            binding.switchTestBetaMode.isChecked = false
            binding.switchTestBetaMode.setOnCheckedChangeListener(betaChangeListener)
            binding.switchTestLocalMode.setOnCheckedChangeListener(null)
            binding.switchTestLocalMode.isChecked = false
            binding.switchTestLocalMode.setOnCheckedChangeListener(localChangeListener)
            updateBaseUrl()
        }

        betaChangeListener = CompoundButton.OnCheckedChangeListener { _, _ ->
            binding.switchTestAlphaMode.setOnCheckedChangeListener(null)
            binding.switchTestAlphaMode.isChecked = false
            binding.switchTestAlphaMode.setOnCheckedChangeListener(alphaChangeListener)
            binding.switchTestLocalMode.setOnCheckedChangeListener(null)
            binding.switchTestLocalMode.isChecked = false
            binding.switchTestLocalMode.setOnCheckedChangeListener(localChangeListener)
            updateBaseUrl()
        }

        // Clears all three server switches; updateBaseUrl then finds none checked and removes the
        // stored URL key.
        bestChangeListener = CompoundButton.OnCheckedChangeListener { _, _ ->
            binding.switchTestAlphaMode.setOnCheckedChangeListener(null)
            binding.switchTestAlphaMode.isChecked = false
            binding.switchTestAlphaMode.setOnCheckedChangeListener(alphaChangeListener)
            binding.switchTestLocalMode.setOnCheckedChangeListener(null)
            binding.switchTestLocalMode.isChecked = false
            binding.switchTestLocalMode.setOnCheckedChangeListener(localChangeListener)
            binding.switchTestBetaMode.setOnCheckedChangeListener(null)
            binding.switchTestBetaMode.isChecked = false
            binding.switchTestBetaMode.setOnCheckedChangeListener(betaChangeListener)
            updateBaseUrl()
        }

        localChangeListener = CompoundButton.OnCheckedChangeListener { _, _ ->
            binding.switchTestBetaMode.setOnCheckedChangeListener(null)
            binding.switchTestBetaMode.isChecked = false
            binding.switchTestBetaMode.setOnCheckedChangeListener(betaChangeListener)
            binding.switchTestAlphaMode.setOnCheckedChangeListener(null)
            binding.switchTestAlphaMode.isChecked = false
            binding.switchTestAlphaMode.setOnCheckedChangeListener(alphaChangeListener)
            updateBaseUrl()
        }

        // Initial states are set before the listeners are attached, so restoring the saved server
        // doesn't trigger updateBaseUrl.
        binding.switchTestAlphaMode.isChecked = ApiConfig.BASE_URL(this).startsWith("http://alpha.service.example/")
        binding.switchTestAlphaMode.setOnCheckedChangeListener(alphaChangeListener)
        binding.switchTestBetaMode.isChecked = ApiConfig.BASE_URL(this).startsWith("https://beta.service.example/")
        binding.switchTestBetaMode.setOnCheckedChangeListener(betaChangeListener)
        binding.switchTestLocalMode.isChecked = ApiConfig.BASE_URL(this).startsWith(ApiConfig.TEST_SERVER_URL())
        binding.switchTestLocalMode.setOnCheckedChangeListener(localChangeListener)

        binding.switchTestFirmwareMode.isChecked = bleManager.isFirmwareTestMode()
        binding.switchTestFirmwareMode.setOnCheckedChangeListener { _, isChecked ->
            bleManager.setFirmwareTestMode(isChecked)
        }

        // Falls back to false when getPrefs() returns null or the key is absent.
        binding.switchTestActivityShortMode.isChecked = getPrefs()?.getBoolean("activity.still.test", false) ?: false
        binding.switchTestActivityShortMode.setOnCheckedChangeListener { _, isChecked ->
            SharedUtils.put(getPrefs(), "activity.still.test", isChecked)
        }

        // Starts the same service twice, the second time 5000 ms later on the main looper; each
        // call delivers a separate start request carrying helpType "Button".
        binding.btnHelpMe.setOnClickListener {
            startHelpMeService()
            Handler(Looper.getMainLooper()).postDelayed({ startHelpMeService() }, 5000)
        }

        // getDefaultSensor returns null when the device has no sensor of that type, which selects
        // the gray unsupported label.
        val sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager?
        if(sensorManager?.getDefaultSensor(Sensor.TYPE_SIGNIFICANT_MOTION) == null) {
            binding.textSignificant.text = "SIGNIFICANT_MOTION : 지원불가"
            binding.textSignificant.setTextColor(ContextCompat.getColor(this, R.color.gray))
        } else {
            binding.textSignificant.text = "SIGNIFICANT_MOTION : 지원가능"
            binding.textSignificant.setTextColor(ContextCompat.getColor(this, R.color.green))
        }

        lifecycleScope.launch {
            // Collects until lifecycleScope is cancelled when the activity is destroyed. isStarted
            // is checked first, so when both flags are true the plain running text wins; gray only
            // when both are false.
            locationTracker.state.collect { state ->
                val text = if (state.isStarted) "위치 수집 중"
                else if (state.isGpsUpdating) "위치 수집 중 (GPS)"
                else "위치 수집이 중지됨"
                binding.textServiceStatus.text = text
                if(!state.isStarted && !state.isGpsUpdating) {
                    binding.textServiceStatus.setTextColor(Color.GRAY)
                } else {
                    binding.textServiceStatus.setTextColor(Color.RED)
                }

                // For example, a STILL activity at confidence 80 shows "STILL 80%".
                binding.textActivity.text = "${state.activity.type.toActivityType().uppercase()} ${state.activity.confidence}%"
            }
        }
    }

    /**
     * Types not listed, such as DetectedActivity.UNKNOWN, fall through to "unknown".
     */
    private fun Int.toActivityType(): String {
        return when (this) {
            DetectedActivity.IN_VEHICLE -> "in_vehicle"
            DetectedActivity.ON_BICYCLE -> "on_bicycle"
            DetectedActivity.ON_FOOT -> "on_foot"
            DetectedActivity.RUNNING -> "running"
            DetectedActivity.STILL -> "still"
            DetectedActivity.TILTING -> "tilting"
            DetectedActivity.WALKING -> "walking"
            else -> "unknown"
        }
    }

    private fun startHelpMeService() {
        val intent = Intent(this, HelpService2::class.java).apply {
            putExtra("helpType", "Button")
        }
        startService(intent)
    }

    /**
     * Priority is alpha, then beta, then local; with none checked the "ApiConfig.BASE_URL" key is
     * removed rather than written.
     */
    fun updateBaseUrl() {
        if(binding.switchTestAlphaMode.isChecked) {
            SharedUtils.put(getPrefs(), "ApiConfig.BASE_URL", "http://alpha.service.example/")
        } else if(binding.switchTestBetaMode.isChecked) {
            SharedUtils.put(getPrefs(), "ApiConfig.BASE_URL", "https://beta.service.example/")
        } else if(binding.switchTestLocalMode.isChecked) {
            SharedUtils.put(getPrefs(), "ApiConfig.BASE_URL", ApiConfig.TEST_SERVER_URL())
        } else {
            SharedUtils.remove(getPrefs(), "ApiConfig.BASE_URL")
        }
    }

    // Broadcasts a simulated activity transition and recognition result for testing
    fun changeActivityTrans(enter: Int) {
        // First broadcast holds a transition result: EXIT for the previous type and ENTER for the
        // new one, both stamped with elapsedRealtimeNanos. For example, from STILL, tapping walk
        // sends EXIT STILL and ENTER WALKING. Pressing the same button twice sends EXIT and ENTER
        // for the same type.
        val intent1 = Intent()
        intent1.action = "kr.fenlevel.helpme.ACTIVITY_RECOGNITION"
        val acts = arrayListOf(
            ActivityTransitionEvent(
                currentActivityTransition,
                ActivityTransition.ACTIVITY_TRANSITION_EXIT,
                SystemClock.elapsedRealtimeNanos()
            ),
            ActivityTransitionEvent(
                enter,
                ActivityTransition.ACTIVITY_TRANSITION_ENTER,
                SystemClock.elapsedRealtimeNanos()
            )
        )
        val activityResult1 = ActivityTransitionResult(acts)
        // Results are serialized into the intent under fixed extra keys, so a receiver for this
        // action can read them back in the same SafeParcelable format.
        SafeParcelableSerializer.serializeToIntentExtra(activityResult1, intent1, "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT")
        this.sendBroadcast(intent1)

        // Second broadcast carries a recognition result for the new type at fixed confidence 99,
        // with wall-clock and elapsed-realtime timestamps.
        val intent2 = Intent()
        intent2.action = "kr.fenlevel.helpme.ACTIVITY_RECOGNITION"
        val activity = DetectedActivity(enter, 99)
        val activityResult2 = ActivityRecognitionResult(activity, System.currentTimeMillis(), SystemClock.elapsedRealtimeNanos())
        SafeParcelableSerializer.serializeToIntentExtra(activityResult2, intent2, "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT")
        this.sendBroadcast(intent2)

        // Updated only after both broadcasts, so the next call exits from this type.
        currentActivityTransition = enter
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow acts as back.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        // A new listener is built on each resume. Any key can arrive as null, mapped to "" so no
        // branch matches. The listed keys all trigger updateUI, which reads only runtime memory
        // figures.
        prefsListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            when (key ?: "") {
                "service.location.activity.type",
                "service.location.activity.confidence",
                "service.location.interval",
                "service.location.start",
                "service.location.radius",
                "sync.location.interval" -> {
                    updateUI()
                }
            }
        }
        getPrefs()?.registerOnSharedPreferenceChangeListener(prefsListener)

        updateUI()
    }

    override fun onPause() {
        super.onPause()
        // Unregistering here means preference changes update the screen only while it is in the
        // foreground.
        getPrefs()?.unregisterOnSharedPreferenceChangeListener(prefsListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        prefsListener = null
        // Also cancels a database wipe still in flight.
        serviceScope.cancel()
    }

    private fun updateUI() {
        val runtime = Runtime.getRuntime()
        // used is heap in use; free is the remaining headroom up to maxMemory. For example, max
        // 256 MB, total 64 MB and free 16 MB give used 48 MB and headroom 208 MB.
        val used = runtime.totalMemory() - runtime.freeMemory()
        val free = runtime.maxMemory() - used

        // The "Free" label shows freeMemory() inside the current heap, while the bracketed figure
        // is the headroom to maxMemory.
        val message = "Total : ${
            Formatter.formatFileSize(this, runtime.totalMemory())
        } / Free : ${
            Formatter.formatFileSize(this, runtime.freeMemory())
        } \nUsed : ${
            Formatter.formatFileSize(this, used)
        } (${
            Formatter.formatFileSize(this, free)
        })"

        binding.textServiceMessage.text = message
    }

    /**
     * Maps the stored setting "1" to "5" to 10, 20, 30, 120 or 600 seconds, with anything else
     * giving 20, then converts to milliseconds. For example, "4" gives 120000.
     */
    private fun getLocationInterval():Long {
        val value = when(SharedUtils.getBaseLocationInterval(getPrefs())) {
            "1" -> 10
            "2" -> 20
            "3" -> 30
            "4" -> 120
            "5" -> 600
            else -> 20
        }

        return (value * 1000).toLong()
    }

    /**
     * Reads the same interval setting to choose metres. For example, "3" gives 50 and an
     * unrecognised value gives 20.
     */
    private fun getLocationDisplacement():Float {
        val value = when(SharedUtils.getBaseLocationInterval(getPrefs())) {
            "1" -> 10f
            "2" -> 20f
            "3" -> 50f
            "4" -> 100f
            "5" -> 1000f
            else -> 20f
        }

        return value
    }

}
