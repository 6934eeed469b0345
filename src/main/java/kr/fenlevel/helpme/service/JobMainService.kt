/*
 * Scheduled job that checks the coarse location, background location and activity recognition
 * permissions and the battery-saver state. It posts a notification for each permission not granted
 * and for battery saver being on. onStartJob runs the checks synchronously and returns false, so
 * the job counts as finished on return. Permission notices open SplashActivity, and the
 * battery-saver notice opens the system battery saver settings.
 */
package kr.fenlevel.helpme.service

import android.Manifest
import android.app.PendingIntent
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Intent
import android.os.Build
import android.provider.Settings
import kr.fenlevel.helpme.SplashActivity
import kr.fenlevel.helpme.api._model.NotificationData
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.NotificationUtils
import kr.fenlevel.helpme.utils.PermissionUtils
import kr.fenlevel.helpme.utils.PowerSaverHelper

class JobMainService : JobService() {
    companion object {
        private const val TAG = "JobMainService"
    }

    override fun onStartJob(params: JobParameters): Boolean {
        LogApp.d(TAG, "onStartJob: ${params.jobId}")
        // The checks run inside onStartJob itself; returning false afterward tells the scheduler
        // nothing is left running.
        alertPermissions()
        return false
    }

    override fun onStopJob(params: JobParameters): Boolean {
        LogApp.d(TAG, "onStopJob: ${params.jobId}")
        return false
    }

    private fun alertPermissions() {
        val permissionUtils = PermissionUtils(applicationContext)
        // NEW_TASK is required to start an activity from a service context, and CLEAR_TASK with it
        // discards any existing task so the splash screen starts fresh.
        val intent = Intent(this, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // This one PendingIntent is shared by every permission notice. From Android 12 (S) a
        // mutability flag is mandatory, so FLAG_IMMUTABLE is added there.
        val pendingIntent = PendingIntent.getActivity(
            this,
            1000,
            intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            else PendingIntent.FLAG_UPDATE_CURRENT
        )
        // Coarse location is checked on every API level; the notice asks the user to allow
        // location permission.
        if (!permissionUtils.checkSelfPermission(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION))) {
            NotificationUtils(this).createBaseNotification(
                10,
                "_PERMISSION",
                0,
                "HIGH",
                pendingIntent,
                null,
                NotificationData("", "", "접근권한요청", "위치를 수집할 수 있도록 위치 권한을 허용해 주세요.", null),
                true,
                null
            )
        }
        // Background location and activity recognition are runtime permissions only from Android
        // 10 (Q), so older devices skip both checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!permissionUtils.checkSelfPermission(arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION))) {
                NotificationUtils(this).createBaseNotification(
                    11,
                    "_PERMISSION",
                    0,
                    "HIGH",
                    pendingIntent,
                    null,
                    NotificationData("", "", "접근권한요청", "백그라운드에서 위치를 수집할 수 있도록 위치 권한을 [항상허용] 해 주세요.", null),
                    true,
                    null
                )
            }
            if (!permissionUtils.checkSelfPermission(arrayOf(Manifest.permission.ACTIVITY_RECOGNITION))) {
                NotificationUtils(this).createBaseNotification(
                    12,
                    "_PERMISSION",
                    0,
                    "HIGH",
                    pendingIntent,
                    null,
                    NotificationData(
                        "",
                        "",
                        "접근권한요청",
                        "백그라운드에서 위치를 수집시 배터리 절약을 위해 활동인식 접근권한을 허용해 주세요.",
                        null
                    ),
                    true,
                    null
                )
            }
        }
        // This check runs whatever the permission results were, and only the ON state posts a
        // notice.
        val powerState = PowerSaverHelper.getPowerSaveState(this@JobMainService)
        if (powerState == PowerSaverHelper.PowerSaveState.ON) {
            val intent2 = Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS)
            // Request code 1000 is reused, but the intent differs from the splash intent, so the
            // system treats this as a separate PendingIntent instead of updating the first.
            val pendingIntent2 = PendingIntent.getActivity(
                this,
                1000,
                intent2,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                else PendingIntent.FLAG_UPDATE_CURRENT
            )
            NotificationUtils(this).createBaseNotification(
                13,
                "_PERMISSION",
                0,
                "HIGH",
                pendingIntent2,
                null,
                NotificationData(
                    "", "",
                    "배터리 절전모드 해제", "백그라운드에서 위치를 수집할 수 있도록 배터리 절전 모드를 해제 해 주세요.", null
                ),
                true,
                null
            )
        }
    }

}
