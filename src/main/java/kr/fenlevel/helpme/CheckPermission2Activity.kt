/*
 * Walks the user through granting foreground location and, on Android Q and later, background
 * location, then sends them to the next setup screen or to the main screen. When quickStartApp
 * finds every check passing, onCreate returns before building any UI. Otherwise the save button
 * opens LocationPermissionDialog, whose callback calls requestPermission. Permission results and
 * onResume both lead to checkNext, which posts nextRunnable on the main-thread handler after 100
 * ms, and startNext then picks the destination. The isNext flag lets startNext navigate only once
 * per instance.
 */
package kr.fenlevel.helpme

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import com.bumptech.glide.Glide
import kr.fenlevel.helpme.databinding.ActivityCheckPermission2Binding
import kr.fenlevel.helpme.dialog.LocationPermissionDialog
import kr.fenlevel.helpme.utils.PermissionUtils
import kr.fenlevel.helpme.utils.PowerSaverHelper

class CheckPermission2Activity  : BaseActivity() {
    lateinit var binding: ActivityCheckPermission2Binding
    /**
     * Set by the first startNext call, so later posts of nextRunnable from onResume, the result
     * callback or quickStartApp do not launch a second activity.
     */
    private var isNext = false
    val handler = Handler(Looper.getMainLooper())
    /**
     * Limits the automatic follow-up request in onRequestPermissionsResult to one per button
     * press; the click listener resets it to false.
     */
    private var isBackgroundPermissionOpen = false
    val callbackNext: () -> Unit = { startNext() }
    val callbackCheckPermission: () -> Unit = { checkNext() }
    /**
     * The runnables are kept as fields so each removeCallbacks call removes the same instance
     * before it is re-posted, leaving at most one pending navigation and one pending check.
     */
    private val nextRunnable = Runnable { callbackNext() }
    private val checkPermissionRunnable = Runnable { callbackCheckPermission() }
    override fun onCreate(savedInstanceState: Bundle?) {
        setNoUseLockScreen(true)
        setNoUseLogoutCheck(true)
        changeWhiteStatusBar()
        super.onCreate(savedInstanceState)
        // When quickStartApp returns true, binding is never inflated, so any later binding access
        // has to tolerate the uninitialized property.
        if(quickStartApp())
            return

        binding = ActivityCheckPermission2Binding.inflate(layoutInflater)
        setContentView(binding.root)
        Glide.with(this).asGif().load(R.raw.image_permission_location).dontTransform().into(binding.imageViewGuide)
        binding.btnSave.setOnClickListener {
            isBackgroundPermissionOpen = false
            LocationPermissionDialog(this) {
                requestPermission()
            }.show()
        }

        val red = ContextCompat.getColor(this, R.color.textRed)
        // Format Message
        binding.styleText01.text = buildSpannedString {

            append("위치를 ")
            color(red) { append("'항상허용'") }
            append("으로 변경해 주세요.")
        }
    }

    fun requestPermission() {
        // If any step-01 permission has been revoked, the flow restarts from
        // CheckPermissionActivity in a cleared task instead of asking for location here.
        if(!getPermission().isGrantAll(getPermission().getCheckGrantAllNeedPermissionsStep01())){
            val intent = Intent(this, CheckPermissionActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }else{
            // A true result means location is already granted and navigation is already scheduled,
            // so no request is needed.
            if(checkNext())
                return

            // On Q and later, background location is requested on its own after foreground
            // location is held, so one button press can take two rounds: the result callback calls
            // back into this method for the second. Every request uses code 12, and the result
            // handler does not check the code.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if(!getPermission().checkSelfPermission(
                        PermissionUtils.PERMISSIONS_LOCATION_REQUEST)){
                    // 위치 권한
                    showRequestPermission(PermissionUtils.PERMISSIONS_LOCATION_REQUEST, 12)
                }else{
                    // 백그라운드 위치권한
                    showRequestPermission(
                        PermissionUtils.PERMISSIONS_BACKGROUND_REQUIRED,
                        12
                    )
                }
            }else{
                showRequestPermission(
                    PermissionUtils.PERMISSIONS_LOCATION_REQUEST,
                    12)
            }
        }

    }

    fun startNext(){
        if(isNext)
            return
        isNext = true
        // Destinations are tried in order: missing step-01 permissions, then location, then
        // background location, then overlay. The first two location cases relaunch this same
        // activity in a fresh cleared task.
        if(!getPermission().isGrantAll(getPermission().getCheckGrantAllNeedPermissionsStep01())){
            val intent = Intent(this, CheckPermissionActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }else if(!getPermission().isLocationPermission){
            val intent = Intent(this, CheckPermission2Activity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }else if(!getPermission().isBackgroundPermission){
            val intent = Intent(this, CheckPermission2Activity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }else if(!getPermission().isCheckOverlayPermission()){
            val intent = Intent(this, CheckPermission3Activity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // A VIEW intent's data and an ACTION extra are copied forward so the incoming link
            // reaches CheckPermission3Activity or MainActivity.
            if (Intent.ACTION_VIEW == getIntent().action) {
                intent.putExtra("ACTION", "VIEW")
                intent.data = getIntent().data
            }
            startActivity(intent)
            finish()
        }else{
            val intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            if (Intent.ACTION_VIEW == getIntent().action) {
                intent.putExtra("ACTION", "VIEW")
                intent.data = getIntent().data
            }
            startActivity(intent)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()

        // Re-checking on resume catches permissions granted in system settings while this screen
        // was in the background.
        if(!quickStartApp()) {
            checkNext()
        }
    }

    fun showRequestPermission(permissions: Array<String>, requestCode: Int) {
        // Requests only when checkSelfPermission reports that the set is not held, so a set that
        // is already granted produces no result callback.
        if(!getPermission().checkSelfPermission(permissions)){
            getPermission().requestPermission(permissions, requestCode)
        }
    }

    fun showRequestPermissionDialog(){
        openPersmissionDialog("위치")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // On denial, the settings dialog appears only when shouldShowRequestPermission returns
        // true for these permissions. Otherwise nothing happens until the user presses the button
        // again.
        if(!getPermission().isGrantAll(permissions)){
            if(getPermission().shouldShowRequestPermission(permissions)){
                showRequestPermissionDialog()
            }
        }else{
            // Trace on Q and later: foreground granted and background missing gives false ||
            // false, which is false, so requestPermission runs once more for background. If
            // background is granted, the result is true and the delayed check runs.
            val startApp = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                !getPermission().checkSelfPermission(PermissionUtils.PERMISSIONS_LOCATION_REQUIRED) || getPermission().checkSelfPermission(PermissionUtils.PERMISSIONS_BACKGROUND_REQUIRED)
            }else{
                !getPermission().checkSelfPermission(PermissionUtils.PERMISSIONS_LOCATION_REQUIRED)
            }
            if(startApp){
                handlerStartApp()
            }else{
                // Without this flag, a second grant result could keep calling requestPermission
                // again and again.
                if(!isBackgroundPermissionOpen){
                    isBackgroundPermissionOpen = true
                    requestPermission()
                }
            }
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside or by pressing back. Its positive button
     * opens this app's details page in system settings, and its negative button only closes it.
     */
    private fun openPersmissionDialog(title: String){
        val permissionDialog = AlertDialog.Builder(this)
        permissionDialog.setTitle("권한설정")
        permissionDialog.setMessage("이 앱을 사용하려면 $title 권한이 필요합니다.\n\n[권한설정] 버튼을 누른후 이동한 화면에서\n[권한 > $title] 메뉴를 누르고 권한을 허용해 주세요.")
        permissionDialog.setPositiveButton("권한설정") { dialog, _ ->
            dialog.cancel()
            val appDetail = Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null)
            )
            startActivity(appDetail)
        }
        permissionDialog.setNegativeButton("취소") { _, _ ->

        }
        val dialog = permissionDialog.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Returns true only when all needed permissions are granted and every power, data, battery,
     * location, background and overlay condition holds. In that case it schedules startNext after
     * 100 ms.
     */
    fun quickStartApp(): Boolean{
        if(getPermission().isGrantAll(getPermission().getCheckGrantAllNeedPermissions())){
            if(PowerSaverHelper.getPowerSaveState(this) != PowerSaverHelper.PowerSaveState.ON
                && PowerSaverHelper.getWhitlistDataRestricted(this)
                && getPermission().isIgnoreBatteryOptimizations()
                && getPermission().isLocationPermission
                && getPermission().isBackgroundPermission
                && getPermission().isCheckOverlayPermission())
            {
                handler.removeCallbacks(nextRunnable)
                handler.postDelayed(nextRunnable, 100)
                return true
            }
        }
        return false
    }

    fun handlerStartApp(){
        // The check waits 100 ms on Android P and later and 1000 ms on older versions before
        // checkNext reads the permission state.
        val delay = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) 100L else 1000L
        handler.removeCallbacks(checkPermissionRunnable)
        handler.postDelayed(checkPermissionRunnable, delay)
    }

    /**
     * Returns true and schedules startNext when the required location permissions are granted,
     * which also include background location on Q and later. Otherwise it returns false and
     * changes nothing.
     */
    fun checkNext(): Boolean{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if( getPermission().isGrantAll(PermissionUtils.PERMISSIONS_LOCATION_REQUIRED + PermissionUtils.PERMISSIONS_BACKGROUND_REQUIRED) ){
                try {
                    // Disabling the button prevents another request while navigation is pending.
                    // The try also absorbs failures such as binding not having been inflated.
                    if(!isFinishing){
                        binding.btnSave.isEnabled = false
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                }
                handler.removeCallbacks(nextRunnable)
                handler.postDelayed(nextRunnable, 100)

                return true
            }
        }else if( getPermission().isGrantAll(PermissionUtils.PERMISSIONS_LOCATION_REQUIRED) ){
            try {
                if(!isFinishing){
                    binding.btnSave.isEnabled = false
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
            handler.removeCallbacks(nextRunnable)
            handler.postDelayed(nextRunnable, 100)
            return true
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks { callbackCheckPermission() }
        // Clearing every pending post on the handler stops a delayed startNext or checkNext from
        // running after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

}
