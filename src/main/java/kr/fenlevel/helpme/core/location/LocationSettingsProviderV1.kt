/*
 * Derives the location update interval and distance from the default SharedPreferences, preferring
 * server-sent values over the locally chosen level. syncFromServer writes the server values into
 * those same preferences. A preference listener registered at construction tells the registered
 * listener when "geo.interval" changes.
 */
package kr.fenlevel.helpme.core.location

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import androidx.preference.PreferenceManager

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.SettingLocationData
import kr.fenlevel.helpme.api.setting.SettingApi
import kr.fenlevel.helpme.utils.SharedUtils

class LocationSettingsProviderV1(
    private val context: Context
) : LocationSettingsProvider {

    companion object{
        private val TAG = "LocationSettingsProvider"
    }

    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    private var listener : LocationSettingsProvider.OnSettingsChangedListener? = null

    // SharedPreferences keeps only a weak reference, so the listener is held here
    private val prefsListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        when (key) {
            "geo.interval"-> {
                // Only the "geo.interval" key triggers this. Writes to the server keys by
                // syncFromServer do not notify the listener.
                listener?.onSettingsChanged()
            }
        }
    }

    init {
        prefs.registerOnSharedPreferenceChangeListener(prefsListener)
    }

    override fun getInterval(): Long {
        // Maps the level string to seconds. For example, level "4" gives 120 s, and unknown levels
        // fall back to 20 s.
        val interval = when (SharedUtils.getBaseLocationInterval(prefs)) {
            "1" -> 10L
            "2" -> 20L
            "3" -> 30L
            "4" -> 120L
            "5" -> 600L
            else -> 20L
        }
        val serverInterval = prefs.getLong("server.setting.location.interval",0)

        // The result is in milliseconds. A server interval of 15 gives 15000; if there is none,
        // level "4" gives 120000. Zero or negative server values fall back to the level.
        return 1000 * if(serverInterval>0) serverInterval else interval
    }

    override fun getDistance(): Float {
        val distance = when (SharedUtils.getBaseLocationInterval(prefs)) {
            "1" -> 10f
            "2" -> 20f
            "3" -> 50f
            "4" -> 100f
            "5" -> 1000f
            else -> 20f
        }
        val serverDistance = prefs.getFloat("server.setting.location.displacement",0f)

        // The distance is returned without scaling. A stored server value of 0 counts as unset.
        return if(serverDistance>0) serverDistance else distance
    }

    override suspend fun syncFromServer() {
        runCatching {
            ServerApi.getInstance(context).create(SettingApi.Suspend::class.java).setting()
        }.onSuccess {
            val setting = it.data
            // A response without data leaves the stored server values unchanged.
            if (setting != null) {
                SharedUtils.put(prefs, "server.setting.location.interval", setting.interval)
                SharedUtils.put(
                    prefs,
                    "server.setting.location.displacement",
                    setting.displacement
                )
            }
        }.onFailure {
            Log.e(TAG, "failed to sync settings from server")
        }
    }

    override fun setOnSettingsChangedListener(listener: LocationSettingsProvider.OnSettingsChangedListener) {
        this.listener = listener
    }
}
