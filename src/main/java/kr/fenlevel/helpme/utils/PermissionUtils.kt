/*
 * Wraps Android runtime-permission checks, permission requests and follow-up dialogs for one host
 * context, plus overlay and battery-optimization queries. Requests go out with one of three
 * request codes. The host activity must forward its permission results to
 * onRequestPermissionsResult, which routes each code to a toast, a settings dialog or a stored
 * one-shot callback. Flags in the "PermissionStatus" shared preferences make the system prompt
 * appear once; after that, later failures send the user to the app's settings screen. Methods that
 * request permissions or show dialogs cast the context to AppCompatActivity, so it must be one.
 */
package kr.fenlevel.helpme.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

class PermissionUtils(val context: Context) {
    /**
     * Request code for checkPermission, kept apart from the two public codes so
     * onRequestPermissionsResult can tell the single-callback flow from the dialog flows.
     */
    private val PERMISSION_SINGLE_CALLBACK_CONSTANT = 12000

    /**
     * Private preferences store holding the prompt-shown flags and the overlay opt-out flag; it
     * outlives this object, so a new instance still sees flags written earlier.
     */
    private var permissionStatus: SharedPreferences
    private var isOpenSettingPermission: Boolean
    private var isOpenBackgroundPermission: Boolean
    /**
     * Set by checkPermission while a system prompt is pending and cleared once the matching result
     * arrives.
     */
    private var permissionCallback: (() -> Unit)? = null

    init {
        permissionStatus = context.getSharedPreferences("PermissionStatus", Context.MODE_PRIVATE)
        isOpenSettingPermission = false
        isOpenBackgroundPermission = false
    }

    fun isGrantAll(permissions: Array<String>): Boolean {
        return checkSelfPermission(permissions)
    }

    /**
     * Returns true only when every result is PERMISSION_GRANTED, stopping at the first other
     * value, e.g. [0, -1] returns false at the second entry; an empty array returns false because
     * result starts false.
     */
    fun isGrantAll(grantResults: IntArray): Boolean {
        var result = false;
        for (grantResult in grantResults) {
            result = grantResult == PackageManager.PERMISSION_GRANTED
            if (result) {
                result = true
            } else {
                return false
            }
        }
        return result
    }

    /**
     * Returns false at the first permission not yet granted; an empty array returns true.
     */
    fun checkSelfPermission(permissions: Array<String>): Boolean {
        for (permission in permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    companion object {
        fun hasPermission(context: Context, permission: String): Boolean {
            return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * Request codes that onRequestPermissionsResult routes to the base and background dialog
         * flows.
         */
        const val PERMISSION_BACKGROUND_CALLBACK_CONSTANT = 10001
        const val PERMISSION_CALLBACK_CONSTANT = 10000

        /**
         * Requested together, while the required check below looks only at coarse location.
         */
        val PERMISSIONS_LOCATION_REQUEST = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        )

        val PERMISSIONS_LOCATION_REQUIRED = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION
        )

        val PERMISSIONS_BACKGROUND_REQUIRED = arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION)

        /**
         * Chosen once when the companion is initialized: from API 33 the media-image read
         * permission replaces external-storage write.
         */
        val PERMISSIONS_REQUIRED_STEP_01: Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES
            )
        } else {
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }

        val PERMISSIONS_ACTIVITY_RECOGNITION_REQUIRED = arrayOf(
            Manifest.permission.ACTIVITY_RECOGNITION
        )
    }

    fun shouldShowRequestPermission(permissions: Array<String>): Boolean {
        for (permission in permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(context as AppCompatActivity, permission)) {
                return true
            }
        }
        return false
    }


    /**
     * Prompts only when at least one permission is missing; the result comes back with the given
     * requestCode.
     */
    fun requestPermission(permissions: Array<String>, requestCode: Int) {
        if (!checkSelfPermission(permissions)) {
            ActivityCompat.requestPermissions(context as AppCompatActivity, permissions, requestCode)
        }
    }

    /**
     * The first call stores the flag, shows the system prompt with PERMISSION_CALLBACK_CONSTANT
     * and returns false; every later call shows the settings dialog and returns true. Nothing in
     * this class clears the flag, so this holds across sessions.
     */
    fun dialogBaseRequestPermission(permissions: Array<String>): Boolean {
        val previouslyDenied = permissionStatus.getBoolean("showDialogPermission", false)

        if (!previouslyDenied) {
            // 사용자가 권한 요청을 거부한 적이 없는 경우. 처음안내
            val editor: SharedPreferences.Editor = permissionStatus.edit()
            // Written before the prompt so that a denial coming back through
            // onRequestPermissionsResult reads the flag as set and takes the settings-dialog
            // branch instead of prompting again.
            editor.putBoolean("showDialogPermission", true)
            editor.apply()

            ActivityCompat.requestPermissions(context as AppCompatActivity, permissions, PERMISSION_CALLBACK_CONSTANT)
            return previouslyDenied
        }

        openSettingDialog()

        return previouslyDenied
    }

    /**
     * Same once-then-settings pattern as dialogBaseRequestPermission, with its own flag and
     * request code, so the base and background flows are tracked separately.
     */
    fun dialogBackgroundRequestPermission(permissions: Array<String>): Boolean {
        val previouslyDenied = permissionStatus.getBoolean("showDialogBackgroundPermission", false)

        if (!previouslyDenied) {
            // 사용자가 권한 요청을 거부한 적이 없는 경우. 처음안내
            val editor: SharedPreferences.Editor = permissionStatus.edit()
            editor.putBoolean("showDialogBackgroundPermission", true)
            editor.apply()

            ActivityCompat.requestPermissions(context as AppCompatActivity, permissions, PERMISSION_BACKGROUND_CALLBACK_CONSTANT)
            return previouslyDenied
        }

        openBackgroundPersmissionDialog()

        return previouslyDenied
    }

    /**
     * Returns true when a prompt was shown and the callback deferred, false when all permissions
     * were already granted and the callback ran at once. The deferred callback runs on any result
     * for this code, granted or not.
     */
    fun checkPermission(permissions: Array<String>, callback: (() -> Unit)): Boolean {
        if (!checkSelfPermission(permissions)) {
            ActivityCompat.requestPermissions(context as AppCompatActivity, permissions, PERMISSION_SINGLE_CALLBACK_CONSTANT)
            // A second call before the result arrives replaces the first callback, so only the
            // latest one runs.
            permissionCallback = callback
            return true
        } else {
            callback.invoke()
        }
        return false
    }

    /**
     * From API 29 activity recognition is added, e.g. on API 33 this gives camera, audio, media
     * images and activity recognition.
     */
    fun getCheckGrantAllNeedPermissions(): Array<String> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PERMISSIONS_REQUIRED_STEP_01 + PERMISSIONS_ACTIVITY_RECOGNITION_REQUIRED
        } else {
            PERMISSIONS_REQUIRED_STEP_01
        }
    }

    /**
     * Returns the same list as getCheckGrantAllNeedPermissions.
     */
    fun getCheckGrantAllNeedPermissionsStep01(): Array<String> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PERMISSIONS_REQUIRED_STEP_01 + PERMISSIONS_ACTIVITY_RECOGNITION_REQUIRED
        } else {
            PERMISSIONS_REQUIRED_STEP_01
        }
    }

    @SuppressLint("ShowToast")
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // This branch rechecks the fixed list from getCheckGrantAllNeedPermissions rather than
        // grantResults; if any permission is missing, dialogBaseRequestPermission finds its flag
        // already set and opens the settings dialog.
        if (requestCode == PERMISSION_CALLBACK_CONSTANT) {
            if (isGrantAll(getCheckGrantAllNeedPermissions())) {
                Toast.makeText(context, "권한이 승인되었습니다.", Toast.LENGTH_LONG).show()
            } else {
                dialogBaseRequestPermission(permissions)
            }
        } else if (requestCode == PERMISSION_BACKGROUND_CALLBACK_CONSTANT) {
            // Here only the returned grantResults decide; a denial leads to the background
            // settings dialog in the same way.
            if (isGrantAll(grantResults)) {
                Toast.makeText(context, "권한이 승인되었습니다.", Toast.LENGTH_LONG).show()
            } else {
                dialogBackgroundRequestPermission(permissions)
            }
        } else if (requestCode == PERMISSION_SINGLE_CALLBACK_CONSTANT) {
            if (permissionCallback != null) {
                permissionCallback?.invoke()
            }
            // Cleared so a later result with the same code cannot run a stale callback.
            permissionCallback = null
        }
    }

    /**
     * Non-cancelable explanation dialog: the positive button requests the permissions, and the
     * negative button finishes the activity.
     */
    fun openPermissionDialog(permissions: Array<String>, requestCode: Int) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("권한승인")
        builder.setMessage("이 앱을 사용하려면 권한 허용을 선택해주세요.")
        builder.setPositiveButton("권한허용") { dialogInterface, i ->
            dialogInterface.cancel()
            (requestPermission(permissions, requestCode))
        }
        builder.setNegativeButton("취소") { _, _ -> (context as AppCompatActivity).finish() }
        val alertDialog = builder.create()
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    /**
     * Non-cancelable dialog whose positive button opens this app's system details screen and whose
     * negative button finishes the activity, so the user cannot dismiss it and stay on the screen.
     */
    private fun openSettingDialog() {
        isOpenSettingPermission = true
        val builder = AlertDialog.Builder(context)
        builder.setTitle("권한설정")
        builder.setMessage(
            """
                        이 앱을 사용하려면 권한 승인이 필요합니다.
                        
                        마이크, 신체활동, 위치(항상허용), 주소록, 카메라, 파일 및 미디어
                        
                        아래 권한설정 버튼을 누른후 이동한 화면에서 [권한] 메뉴를 선택하고 모든권한을 허용해주세요.
                        """.trimIndent()
        )
        builder.setPositiveButton("권한설정") { dialogInterface, i ->
            dialogInterface.cancel()
            isOpenSettingPermission = false
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // The package-scheme URI with this app's package name selects which app's details page
            // opens.
            val uri = Uri.fromParts("package", context.packageName, null)
            intent.data = uri
            (context as AppCompatActivity).startActivity(intent)
            Toast.makeText(context, "권한설정 으로 이동합니다.", Toast.LENGTH_LONG).show()
        }
        builder.setNegativeButton("취소") { _, _ -> (context as AppCompatActivity).finish() }
        val alertDialog = builder.create()
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    /**
     * Same flow as openSettingDialog, with text aimed at the always-allow location setting.
     */
    private fun openBackgroundPersmissionDialog() {
        isOpenBackgroundPermission = true
        val builder = AlertDialog.Builder(context)
        builder.setTitle("백그라운드 위치 권한설정")
        builder.setMessage(
            """
                        이 앱을 사용하려면 백그라운드 위치 권한 승인이 필요합니다.
                        
                        권한에서 위치를 항상허용 으로 변경해주세요.
                        
                        아래 권한설정 버튼을 누른후 이동한 화면에서 [권한 > 위치] 메뉴를 이동하고 권한을 [항상허용]을 선택해 주세요.
                        """.trimIndent()
        )
        builder.setPositiveButton("권한설정") { dialogInterface, i ->
            dialogInterface.cancel()
            isOpenBackgroundPermission = false
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val uri = Uri.fromParts("package", context.packageName, null)
            intent.data = uri
            (context as AppCompatActivity).startActivity(intent)
            Toast.makeText(context, "권한설정 으로 이동합니다.", Toast.LENGTH_LONG).show()
        }
        builder.setNegativeButton("취소") { _, _ -> (context as AppCompatActivity).finish() }
        val alertDialog = builder.create()
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    val isLocationPermission: Boolean
        get() = checkSelfPermission(PERMISSIONS_LOCATION_REQUIRED)
    /**
     * Below API 29 background location is not a separate permission, so this reports true.
     */
    val isBackgroundPermission: Boolean
        get() = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            true
        } else {
            checkSelfPermission(arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION))
        }

    fun disabledOverlayPermission() {
        val editor = permissionStatus.edit()
        editor.putBoolean("disabledOverlayPermission", true)
        editor.apply()
    }

    fun enabledOverlayPermission() {
        val editor = permissionStatus.edit()
        // Removing the key makes getBoolean fall back to false, restoring the default.
        editor.remove("disabledOverlayPermission")
        editor.apply()
    }

    /**
     * True when overlays are allowed, or when they are not but the opt-out flag was stored; e.g.
     * canDrawOverlays false with the flag set gives true, and without the flag gives false.
     */
    fun isCheckOverlayPermission() :Boolean {
        if (!canOverlayPermission() && permissionStatus.getBoolean("disabledOverlayPermission", false)) {
            return true
        }

        return canOverlayPermission()
    }

    fun canOverlayPermission(): Boolean {
        return Settings.canDrawOverlays(context)
    }
    /**
     * True for any PowerSaverHelper result other than NOT_WHITE_LISTED.
     */
    fun isIgnoreBatteryOptimizations(): Boolean {
        return (PowerSaverHelper.getIfAppIsWhiteListedFromBatteryOptimizations(
            context,
            context.packageName
        ) != PowerSaverHelper.WhiteListedInBatteryOptimizations.NOT_WHITE_LISTED)
    }
}
