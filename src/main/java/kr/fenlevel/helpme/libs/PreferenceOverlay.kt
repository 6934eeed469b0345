package kr.fenlevel.helpme.libs

import android.content.Context
import android.util.AttributeSet

import androidx.preference.Preference

/**
 * A button row of the settings screen (setting.xml) that opens a system permission screen; the
 * fragment shows it while the permission is missing and sets its click.
 */
class PreferenceOverlay @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    Preference(context, attrs)
