/*
 * Shows a preference row for the app's notification state: each time the row is bound it checks
 * whether notifications are allowed and sets both the summary and the buttonOnOff label from that
 * result. All four constructors set the same layout, so the row looks the same however it is
 * created. The state is read only on bind; update can also be called directly with a value the
 * caller already knows.
 */
package kr.fenlevel.helpme.libs

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.TextView

import androidx.core.app.NotificationManagerCompat
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

import kr.fenlevel.helpme.R

class PreferenceNotification: Preference {
    constructor(context: Context) : super(context) {
        layoutResource = R.layout.preference_notification
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        layoutResource = R.layout.preference_notification
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        layoutResource = R.layout.preference_notification
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes){
        layoutResource = R.layout.preference_notification
    }

    var buttonOnOff: TextView? = null

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        buttonOnOff = holder.findViewById(R.id.buttonOnOff) as TextView
        update(areNotificationsEnabled())
    }

    /**
     * The summary is set even when no row is bound, while the label changes only after
     * onBindViewHolder has stored buttonOnOff.
     */
    fun update(value: Boolean) {
        if( value ) {
            summary = "빠르고 쉽게 주요 기능을 실행할 수 있습니다."
        } else {
            summary = "앱 알림 설정에서 먼저 ON 해주세요."
        }
        if( buttonOnOff != null ) {
            if (value) {
                buttonOnOff!!.text = "OFF 바로가기"
            } else {
                buttonOnOff!!.text = "ON  바로가기"
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun areNotificationsEnabled(): Boolean {
        // On Android O and above, notifications count as on only if the app-level switch is on and
        // no channel has importance NONE; with no channels, all returns true, so the app-level
        // switch alone decides.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            return manager.areNotificationsEnabled() && manager.notificationChannels.all { it.importance != NotificationManager.IMPORTANCE_NONE }

        } else {
            NotificationManagerCompat.from(context).areNotificationsEnabled()
        }
    }
}
