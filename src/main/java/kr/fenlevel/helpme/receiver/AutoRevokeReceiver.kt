/*
 * Answers any broadcast by logging its action and posting one Korean notification on the
 * "channel.high" channel asking the user to open the app; tapping it opens SplashActivity in a
 * fresh task and dismisses the notification.
 */
package kr.fenlevel.helpme.receiver

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.SplashActivity

class AutoRevokeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val TAG = "AutoRevokeReceiver"
        Log.d(TAG, intent.action.toString())
        showNotification(context)
    }
    private fun showNotification(context: Context) {
        val intent = Intent(context, SplashActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // CLEAR_TASK together with NEW_TASK empties any existing task of the app, so the
            // splash screen starts alone.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        val pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT or
                // Android 12 (S) and later require a mutability flag on each PendingIntent; older
                // releases get only FLAG_UPDATE_CURRENT.
                if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else 0
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, pendingFlags)
        val builder = NotificationCompat.Builder(context, "channel.high").apply {
            setSmallIcon(R.drawable.ic_logo_mini)
            setContentTitle("도와줘 실행요청 알림")
            setContentText("도와줘를 오랫동안 사용하지 않으면 정상적으로 수집이 되지 않습니다. 도와줘 앱을 실행 해주세요.")
            setContentIntent(pendingIntent)
            setAutoCancel(true)
            if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.P) {
                setCategory(NotificationCompat.CATEGORY_NAVIGATION)
            }
        }

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The fixed id 900000 makes a repeat broadcast replace the shown notification rather than
        // add another.
        notificationManager.notify(900000, builder.build())
    }
}
