// Stand-in for the Daro SDK's initialisation info, which the real SDK fetches from Daro's
// servers. There is no such server here: the stand-in selects the one mediation adapter that
// this app ships ("daro") and knows every ad unit the app asks for, with no refresh interval.
package droom.daro.core.adinfo

import android.app.Application
import java.util.concurrent.ConcurrentHashMap

object DaroInitializeInfoManager {
    private const val BUNDLED_ADAPTER_NAME = "daro"

    @Volatile
    var selectedAdapterName: String? = null
        private set

    private val adUnitInfos = ConcurrentHashMap<String, DaroAdUnitInfo>()

    fun init(application: Application) {
        selectedAdapterName = BUNDLED_ADAPTER_NAME
    }

    /** Null before init(); afterwards the unit's info. */
    fun getAdUnitInfo(key: String): DaroAdUnitInfo? {
        if (selectedAdapterName == null) return null
        return adUnitInfos.getOrPut(key) { DaroAdUnitInfo(key, null) }
    }
}

/** What the Daro SDK knows of one ad unit. */
data class DaroAdUnitInfo(val key: String, val refreshInterval: Int?)
