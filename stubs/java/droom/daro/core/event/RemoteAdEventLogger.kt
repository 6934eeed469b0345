// Stand-in for the Daro SDK's remote ad event logger. The real one reports to Daro's servers,
// which are not rebuilt: the stand-in writes each event to the log once initialised.
package droom.daro.core.event

import android.app.Application
import droom.daro.core.event.model.AdEventLog
import droom.daro.core.util.logger.AdLogger

object RemoteAdEventLogger {
    @Volatile
    private var source: String? = null

    fun initialize(application: Application, logName: String, sdkVersion: String) {
        source = "$logName/$sdkVersion"
    }

    fun sendLogEvent(log: AdEventLog) {
        val from = source ?: return
        AdLogger.d("Event", log.adUnit.placement, "$from ${log.name} ${log.adUnit.key} ${log.detail ?: ""}")
    }
}
