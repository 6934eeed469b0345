/*
 * Runs a foreground service that keeps Bluetooth LE devices connected and turns their button
 * presses into help requests. onCreate takes the shared BleManager from the application container,
 * starts connection restore and the timed connection check, and relays each buttonEvents emission
 * to HelpRequester. onStartCommand posts the foreground notification once and stops the service
 * when the registered-device count reaches zero. Each lifecycle entry first checks Bluetooth
 * permissions; without them onCreate returns early and onStartCommand stops the service.
 */
package kr.fenlevel.helpme.service

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.app.PendingIntent
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

import kr.fenlevel.helpme.GlobalApplication
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.SplashActivity
import kr.fenlevel.helpme.core.NotificationManager
import kr.fenlevel.helpme.core.ble.BleManager
import kr.fenlevel.helpme.core.ble.HelpRequester

class BluetoothService : LifecycleService() {
    private lateinit var bleManager: BleManager
    private lateinit var helpRequester: HelpRequester
    private lateinit var notificationManager: NotificationManager
    /**
     * Repeated onStartCommand calls would otherwise post the notification again and launch a
     * second count collector.
     */
    private var isStarted = false

    override fun onCreate() {
        super.onCreate()

        if (!hasRequiredPermission(this)) return

        bleManager = (application as GlobalApplication).container.bleManager
        helpRequester = HelpRequester(this)
        // lifecycleScope cancels these coroutines when the service is destroyed.
        lifecycleScope.launch {
            bleManager.initialize()
            bleManager.startRestoreConnections() // 시작 시 저장된 장치 자동 연결
            bleManager.startConnectionCheckEveryOClock()
        }

        notificationManager =  NotificationManager(this)
        // 버튼 신호 처리
        lifecycleScope.launch {
            // collect suspends for the service's lifetime, so it needs its own coroutine apart
            // from the setup calls above; each emission sends one help request.
            bleManager.buttonEvents.collect {
                helpRequester.requestHelpMe()
            }
        }


    }

    override fun onDestroy() {
        super.onDestroy()

        if (!hasRequiredPermission(this)) return

        // Exceptions are printed and not rethrown, so a failed disconnect never aborts teardown.
        try {
            bleManager.disconnectAll()
            bleManager.stopConnectionCheck() // 정기 체크 중지
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Built lazily on first use. NEW_TASK with CLEAR_TASK opens SplashActivity in a fresh task,
     * and the fixed request code 1000 with FLAG_UPDATE_CURRENT reuses the same PendingIntent.
     */
    private val pendingIntent by lazy {
        val notifyIntent = Intent(this, SplashActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        val mutableFlag =  PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        PendingIntent.getActivity(this, 1000, notifyIntent, mutableFlag)
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        super.onStartCommand(intent, flags, startId)
        // START_NOT_STICKY keeps the system from recreating a service that cannot run.
        if (!hasRequiredPermission(this)) {
            stopSelf()
            return START_NOT_STICKY
        }

        if (!isStarted) {
            isStarted = true

            showForegroundNotification() // 최초 실행 시 Foreground 시작

            checkRegisteredDevices()
        }
        // START_STICKY asks the system to restart the service if it is killed.
        return START_STICKY
    }

    private fun showForegroundNotification() {
        notificationManager.createNotificationChannel()
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentIntent(pendingIntent)
            .setSmallIcon(R.drawable.ic_logo_mini)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setWhen(System.currentTimeMillis())
            .setColor(ContextCompat.getColor(this, R.color.defaultAppColor))
            .setContentTitle("도와줘")
            .setContentText("소중한 자녀의 안전을 위해 도와줘링 서비스를 항상 실행중입니다.")
            .build()
        startForeground(2001, notification)
    }

    private fun checkRegisteredDevices() {
        lifecycleScope.launch {
            // The collector keeps running after the first value; removing the last device emits 0
            // and calls stopSelf.
            bleManager.registeredDeviceCount.collect { count ->
                if (count == 0) stopSelf()
                Log.d(TAG, "Registered device count: $count")
            }
        }
    }

    companion object {
        private const val TAG = "BluetoothService"
        private const val CHANNEL_ID = "channel.service"

        fun hasRequiredPermission(context: Context): Boolean {
            // Below Android 12 the list is empty, and all() on an empty list is true, so the check
            // always passes there.
            val permissions =  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                listOf (
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
                )
            } else { emptyList() }

            permissions.all { permission ->
                ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
            }.also {  return it }
        }

        suspend fun hasConnectedDevice(context: Context): Boolean {
            // A failed cast or a null container yields false instead of throwing.
            val application = context.applicationContext as? GlobalApplication ?: return false
            val container = application.container ?: return false
            // first() suspends until the flow emits one count, then compares it with zero.
            return container.bleManager.registeredDeviceCount.first() > 0
        }
    }
}
