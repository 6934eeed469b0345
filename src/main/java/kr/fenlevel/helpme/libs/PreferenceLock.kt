/*
 * Shows a preference row whose buttonOnOff label switches between "사용함" and "사용안함" according to
 * the boolean stored under this preference's key in the default shared preferences. The label is
 * refreshed when the row is bound, and again whenever that key changes while the preference is
 * attached, because the listener is registered in onAttached and removed in onDetached.
 */
package kr.fenlevel.helpme.libs

import android.content.Context
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.util.AttributeSet
import android.widget.TextView

import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.preference.PreferenceViewHolder

import kr.fenlevel.helpme.R

class PreferenceLock @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyle: Int = 0) : Preference(context, attrs, defStyle), OnSharedPreferenceChangeListener {
    var buttonOnOff: TextView? = null
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    init {
        layoutResource = R.layout.preference_notification
    }

    override fun onAttached() {
        super.onAttached()
        prefs.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onDetached() {
        super.onDetached()
        prefs.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        buttonOnOff = holder.findViewById(R.id.buttonOnOff) as TextView
        // A missing value counts as false, so an unset key shows the "사용안함" label.
        update(prefs.getBoolean(key, false))
    }

    override fun onParentChanged(parent: Preference, disableChild: Boolean) {
        super.onParentChanged(parent, disableChild)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, changedKey: String?) {
        // Other keys are ignored, and the value is read again from prefs rather than from the
        // passed instance.
        if (changedKey == key) { update(prefs.getBoolean(key, false)) }
    }

    fun update(value: Boolean) {
        // A change can arrive before any row is bound; then buttonOnOff is still null and the
        // label is set later, when onBindViewHolder calls update.
        if( buttonOnOff != null ) {
            if( value ) {
                buttonOnOff!!.text = "사용함"
            } else {
                buttonOnOff!!.text = "사용안함"
            }
        }
    }
}
