/*
 * A switch preference that, for two specific keys, reveals the noticeText view in its layout and
 * fills it with a note that a password or pattern must be set first. Any other key binds exactly
 * as a plain SwitchPreferenceCompat.
 */
package kr.fenlevel.helpme

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import androidx.preference.SwitchPreferenceCompat

class CustomPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SwitchPreferenceCompat(context, attrs) {

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        if (this.key == "app.lock.type.finger") {
            // The as? cast means a layout without noticeText, or with a non-TextView under that
            // id, simply shows no notice.
            val textView = holder.findViewById(R.id.noticeText) as? TextView
            textView?.visibility = View.VISIBLE
            textView?.text = "※비밀번호 또는 패턴 설정 후 사용 가능 합니다."
        }

        if (this.key == "btnChangePassword") {
            val textView = holder.findViewById(R.id.noticeText) as? TextView
            textView?.visibility = View.VISIBLE
            textView?.text = "※비밀번호 또는 패턴이 설정되어 있어야 변경 가능 합니다."
        }
    }
}
