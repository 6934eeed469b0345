/*
 * Guides the user through runtime permissions and system settings before entering the app: the
 * step-01 permissions, the background data restriction whitelist, battery saver off and the
 * battery optimization exemption. On create and resume, quickStartApp checks whether everything is
 * already satisfied and, if so, sends the user on through startNext. Otherwise the layout is shown
 * and the save button drives requestPermission. That method opens one prompt or settings screen
 * per tap and returns. The checks run again when the user returns, through onResume, permission
 * results and the battery launcher callback, as Runnables posted on a main-thread Handler.
 */
package kr.fenlevel.helpme

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.provider.Settings.ACTION_BATTERY_SAVER_SETTINGS
import android.provider.Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import kr.fenlevel.helpme.databinding.ActivityCheckPermissionBinding
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.ActivityUtils
import kr.fenlevel.helpme.utils.PowerSaverHelper

class CheckPermissionActivity : BaseActivity() {
    /**
     * Set on the first startNext call and never reset, so the several posted callbacks that reach
     * startNext cause only one navigation.
     */
    private var isNext: Boolean = false
    lateinit var binding: ActivityCheckPermissionBinding
    /**
     * Its result callback calls handlerStartApp whatever the result is, and onDestroy unregisters
     * it.
     */
    var openBatteryOptimizationsLauncher: ActivityResultLauncher<Intent>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setNoUseLockScreen(true)
        setNoUseLogoutCheck(true)
        changeWhiteStatusBar()
        super.onCreate(savedInstanceState)

        // When quickStartApp returns true, navigation is already under way, so the launcher and
        // layout are never set up and binding stays uninitialized.
        if(!quickStartApp()){
            initResultLauncher()
            binding = ActivityCheckPermissionBinding.inflate(layoutInflater)
            setContentView(binding.root)
            binding.btnBackground.visibility = View.GONE
            binding.btnLocation.visibility = View.GONE

            binding.btnSave.setOnClickListener {
                requestPermission()
            }

        }
    }

    fun initResultLauncher(){
        openBatteryOptimizationsLauncher = ActivityUtils.addActivityResultLauncher(this){
            handlerStartApp()
        }
    }
    /**
     * Works through the steps in a fixed order: step-01 permissions, data restriction whitelist
     * (API 24+), battery saver, then battery optimization. Each unmet step opens one screen and
     * returns, and the next tap or onResume moves on to the next step.
     */
    fun requestPermission(){
        // If every condition is already met, checkNext has already scheduled startNext, so nothing
        // more is requested.
        if(checkNext()) return

        if(!getPermission().isGrantAll(getPermission().getCheckGrantAllNeedPermissionsStep01())){
            // The request code is not checked in onRequestPermissionsResult.
            showRequestPermission(getPermission().getCheckGrantAllNeedPermissionsStep01(), 11)
            return
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if(!PowerSaverHelper.getWhitlistDataRestricted(this)){
                startActivity(Intent(ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS, Uri.parse("package:" + this.packageName )))
                return
            }
        }

        if (PowerSaverHelper.getPowerSaveState(this) == PowerSaverHelper.PowerSaveState.ON) {
            try{
                startActivity(Intent(ACTION_BATTERY_SAVER_SETTINGS))
            }
            catch (e: ActivityNotFoundException){
                LogApp.d("CheckPermissionActivity", e.message.toString())
            }
            // Returns even if the screen failed to open, so the battery optimization exemption is
            // not requested while battery saver is on.
            return
        }

        if(!getPermission().isIgnoreBatteryOptimizations()){
            requestIgnoreBatteryOptimizations()
        }
    }
    /**
     * Routes to the first missing item in this order: location, background, overlay, then
     * MainActivity. Each branch clears the task, copies ACTION_VIEW data, and finishes this
     * activity.
     */
    fun startNext(){
        if(isNext) return
        isNext = true
        // 1. Location권한
        if(!getPermission().isLocationPermission){
            val intent = Intent(this@CheckPermissionActivity, CheckPermission2Activity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // ACTION_VIEW 로 들어 왔을경우 데이터 전달
            if(Intent.ACTION_VIEW == this.intent.action){
                intent.putExtra("ACTION", "VIEW")
                intent.data = this.intent.data
            }
            this.startActivity(intent)
            finish()
            return
        }

        // 2. 백그라운드 권한
        if(!getPermission().isBackgroundPermission){
            val intent = Intent(this@CheckPermissionActivity, CheckPermission2Activity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // ACTION_VIEW 로 들어 왔을경우 데이터 전달
            if(Intent.ACTION_VIEW == this.intent.action){
                intent.putExtra("ACTION", "VIEW")
                intent.data = this.intent.data
            }
            this.startActivity(intent)
            finish()
            return
        }

        // A missing overlay permission goes to CheckPermission3Activity instead.
        if(!getPermission().isCheckOverlayPermission()){
            val intent = Intent(this@CheckPermissionActivity, CheckPermission3Activity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // ACTION_VIEW 로 들어 왔을경우 데이터 전달
            if(Intent.ACTION_VIEW == this.intent.action){
                intent.putExtra("ACTION", "VIEW")
                intent.data = this.intent.data
            }
            this.startActivity(intent)
            finish()
            return
        }

        // Reached only when location, background and overlay all pass.
        val intent = Intent(this@CheckPermissionActivity, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // ACTION_VIEW 로 들어 왔을경우 데이터 전달
        if(Intent.ACTION_VIEW == this.intent.action){
            intent.putExtra("ACTION", "VIEW")
            intent.data = this.intent.data
        }
        this.startActivity(intent)
        finish()
    }

    fun requestIgnoreBatteryOptimizations(){
        val intent = PowerSaverHelper.prepareIntentForWhiteListingOfBatteryOptimization(this, this.packageName, true)
        // The helper may return null, and then nothing is launched.
        if(intent != null){
            try {
                // The safe call skips the launch when initResultLauncher never ran because
                // onCreate took the quickStartApp path.
                openBatteryOptimizationsLauncher?.launch(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    override fun onResume() {
        super.onResume()
        // Returning from any settings screen or dialog lands here, so the whole check runs again
        // and may navigate away at once.
        if(!quickStartApp()){
            handler.removeCallbacks(callbackUpdateUI)
            handler.postDelayed(callbackUpdateUI, 100)
            checkNext()
        }
    }
    private fun updateUI() {
        // ACTIVITY_RECOGNITION became a runtime permission in API 29, so its button is hidden on
        // older versions.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            binding.btnActivity.visibility = View.GONE
        }
    }
    fun showRequestPermission(permissions: Array<String>, requestCode: Int) {
        if(!getPermission().checkSelfPermission(permissions)) {
            getPermission().requestPermission(permissions, requestCode)
        }
    }
    /**
     * Shows at most one dialog, for the first denied group that appears in the list, in the order
     * location, camera, microphone, storage, physical activity. For example, if CAMERA and
     * RECORD_AUDIO are both denied, only the camera dialog appears.
     */
    fun showRequestPermissionDialog(permissions: Array<out String>){
        if(!getPermission().checkSelfPermission(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) &&
            (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) ||
                    permissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION))){
            openPersmissionDialog("위치")
            return
        }

        if(!getPermission().checkSelfPermission(arrayOf(Manifest.permission.CAMERA)) && permissions.contains(Manifest.permission.CAMERA)){
            openPersmissionDialog("카메라")
            return
        }

        if(!getPermission().checkSelfPermission(arrayOf(Manifest.permission.RECORD_AUDIO)) && permissions.contains(Manifest.permission.RECORD_AUDIO)){
            openPersmissionDialog("마이크")
            return
        }

        if(!getPermission().checkSelfPermission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)) && permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            openPersmissionDialog("파일 및 미디어")
            return
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if(!getPermission().checkSelfPermission(arrayOf(Manifest.permission.ACTIVITY_RECOGNITION)) && permissions.contains(Manifest.permission.ACTIVITY_RECOGNITION)){
                openPersmissionDialog("신체활동")
                return
            }
        }
    }
    /**
     * Ignores grantResults and requests the state again. A denial that still has a rationale shows
     * the settings dialog. Any other result schedules handlerStartApp to continue the steps.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if(!getPermission().isGrantAll(permissions)){
            if(getPermission().shouldShowRequestPermission(permissions)){
                showRequestPermissionDialog(permissions)
                return
            }
            handlerStartApp()
        }
        else {
            handlerStartApp()
        }
    }
    /**
     * Sends the user to this app's details screen; on return, onResume checks again. Cancel only
     * closes the dialog.
     */
    private fun openPersmissionDialog(title: String){
        val builder = AlertDialog.Builder(this)
        builder.setTitle("권한설정")
        builder.setMessage("이 앱을 사용하려면 ${title} 권한이 필요합니다.\n\n[권한설정] 버튼을 누른후 이동한 화면에서\n[권한 > ${title}] 메뉴를 누르고 권한을 허용해 주세요.")
        builder.setPositiveButton("권한설정") { di, _ ->
            di.cancel()
            val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
            val uri = Uri.fromParts("package", packageName, null)
            intent.data = uri
            startActivity(intent)
        }
        builder.setNegativeButton("취소") { _, _ ->
        }
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)   // 다이얼로그 밖에 터치를 했을때 이벤트, false로 주므로서 밖에 터치 이벤트를 받지않아 Cancel되지 않는다.
        dialog.setCancelable(false)     // 백키 이벤트 제한
        dialog.show()
    }
    /**
     * The full check uses getCheckGrantAllNeedPermissions rather than the step-01 list, and it
     * also requires location and overlay permission.
     */
    fun quickStartApp(): Boolean{
        // 필요한 권한과 설정이 모두 완료된 경우 다음 화면으로 바로 이동
        if(getPermission().isGrantAll(getPermission().getCheckGrantAllNeedPermissions())){
            if(PowerSaverHelper.getPowerSaveState(this) != PowerSaverHelper.PowerSaveState.ON && PowerSaverHelper.getWhitlistDataRestricted(this) && getPermission().isLocationPermission && getPermission().isIgnoreBatteryOptimizations() && getPermission().isCheckOverlayPermission()){
                // On API 29+ without background location, startNext runs at once and routes to
                // CheckPermission2Activity if isBackgroundPermission is false.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !getPermission().checkSelfPermission(arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION))){
                    startNext()
                    return true
                }

                // Removing before posting leaves a single pending callbackNext however many times
                // this runs.
                handler.removeCallbacks(callbackNext)
                handler.postDelayed(callbackNext, 100)
                return true
            }
        }

        // checkNext has already posted callbackNext, and startNext is also called directly here;
        // isNext turns the later posted call into a no-op.
        if(checkNext()){
            startNext()
            return true
        }
        return false
    }
    fun handlerStartApp(){
        // 100 ms on API 28+ and 1000 ms below, giving the permission result time to settle before
        // the checks run again.
        val delay: Long = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) 100 else 1000
        handler.removeCallbacks(callbackUpdateUI)
        handler.removeCallbacks(callbackCheckPermission)
        handler.postDelayed(callbackUpdateUI, delay)
        handler.postDelayed(callbackCheckPermission, delay)
    }
    /**
     * Returns true once the step-01 permissions, data whitelist, battery saver off and
     * optimization exemption all hold. It then disables the buttons against further taps and
     * schedules startNext after 100 ms.
     */
    fun checkNext() : Boolean {
        if(getPermission().isGrantAll(getPermission().getCheckGrantAllNeedPermissionsStep01())){
            // 파워 세이버 없음
            if(PowerSaverHelper.getWhitlistDataRestricted(this) && (PowerSaverHelper.getPowerSaveState(this) != PowerSaverHelper.PowerSaveState.ON) && getPermission().isIgnoreBatteryOptimizations()) {
                // Called from quickStartApp before inflation, binding is still uninitialized, and
                // accessing it throws; the catch absorbs that so the navigation can still be
                // scheduled.
                try {
                    if(!isFinishing){
                        binding.btnLocation.isEnabled = false
                        binding.btnBackground.isEnabled = false
                        binding.btnActivity.isEnabled = false
                        binding.btnCamera.isEnabled = false
                        binding.btnRecord.isEnabled = false
                        binding.btnStorage.isEnabled = false
                        binding.btnBettery.isEnabled = false
                        binding.btnDataRestricted.isEnabled = false
                        binding.btnSave.isEnabled = false
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                }
                handler.removeCallbacks(callbackNext)
                handler.postDelayed(callbackNext, 100)
                return true
            }
        }
        return false
    }
    /**
     * Removes pending runnables so none of them starts activities after destruction;
     * removeCallbacksAndMessages(null) also clears anything else on this handler.
     */
    override fun onDestroy() {
        super.onDestroy()
        openBatteryOptimizationsLauncher?.unregister()
        handler.removeCallbacks(callbackNext)
        handler.removeCallbacks(callbackCheckPermission)
        handler.removeCallbacksAndMessages(null)
    }
    /**
     * The runnables are held in fields so each removeCallbacks call can find the same instance it
     * posted.
     */
    val handler: Handler = Handler(Looper.getMainLooper())
    val callbackNext : Runnable = Runnable { startNext() }
    val callbackUpdateUI = Runnable { updateUI() }
    /**
     * Repeats requestPermission's settings order without asking for permissions again, opening at
     * most one screen per run.
     */
    val callbackCheckPermission = Runnable{
        if(getPermission().isGrantAll(getPermission().getCheckGrantAllNeedPermissionsStep01())){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !PowerSaverHelper.getWhitlistDataRestricted(this)){
                startActivity(Intent(ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS, Uri.parse("package:" + this.packageName )))
            }
            else if(PowerSaverHelper.getPowerSaveState(this) == PowerSaverHelper.PowerSaveState.ON){
                try{
                    startActivity(Intent(ACTION_BATTERY_SAVER_SETTINGS))
                }
                catch (e: ActivityNotFoundException){
                    LogApp.d("CheckPermissionActivity", e.message.toString())
                }
            }
            else if(!getPermission().isIgnoreBatteryOptimizations()){
                requestIgnoreBatteryOptimizations()
            }
        }

        // Runs on every pass; it returns false and does nothing until every condition holds.
        checkNext()
    }
}
