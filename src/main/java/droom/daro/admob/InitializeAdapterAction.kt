/*
 * Chooses and starts the ad adapter. After loading init info, it uses ServiceLoader to find the
 * DaroAdapter whose adapterName matches the selected name, then starts remote logging and the
 * adapter's SDK, and finally sets the completion flag.
 */
package droom.daro.admob

import android.app.Application

import droom.daro.Daro
import droom.daro.core.adinfo.DaroInitializeInfoManager
import droom.daro.core.event.RemoteAdEventLogger
import droom.daro.core.mediation.DaroAdapter

import java.util.ServiceLoader

class InitializeAdapterAction(private val application: Application) {
    suspend operator fun invoke() {
        DaroInitializeInfoManager.init(application)

        // This is null when no service matches or loading throws. The flag is still set below, and
        // the consent actions' safe calls then do nothing.
        Daro.selectedAdAdapter = try {
            ServiceLoader.load(DaroAdapter::class.java).firstOrNull {
                it.adapterName == DaroInitializeInfoManager.selectedAdapterName
            }
        } catch (e: Exception) {
            null
        }

        val adapter = Daro.selectedAdAdapter

        if (adapter != null) {
            RemoteAdEventLogger.initialize(application, adapter.logName, "1.2.0")
            adapter.initializeSdk(application, false)
        }

        Daro.initializeCompleted.value = true
    }
}
