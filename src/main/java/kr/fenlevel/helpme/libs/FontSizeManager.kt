package kr.fenlevel.helpme.libs

import android.content.Context
import android.content.res.Configuration
import androidx.preference.PreferenceManager

/**
 * The app's own text size, kept in the default preferences under "app.font.size" (the key
 * SettingFragment listens to) and applied as the configuration's font scale.
 */
object FontSizeManager {
    private const val KEY = "app.font.size"

    /** Seek bar positions follow the declaration order. */
    enum class FontSize(val scale: Float) {
        SMALL(0.85f), NORMAL(1.0f), LARGE(1.15f)
    }

    fun getFontSize(context: Context): FontSize {
        val name = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY, null)
        return FontSize.entries.firstOrNull { it.name == name } ?: FontSize.NORMAL
    }

    fun setFontSize(context: Context, size: FontSize) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY, size.name).apply()
    }

    /** A context whose resources use the saved scale; BaseActivity wraps its base context in it. */
    fun applyFontSize(context: Context): Context {
        val config = Configuration(context.resources.configuration)
        config.fontScale = getFontSize(context).scale
        return context.createConfigurationContext(config)
    }
}
