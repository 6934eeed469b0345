// Stand-in for the Daro AdMob adapter's SDK start-up: initialises each network manager and lets
// it follow the activities' lifecycle. The AdMob SDK itself is not started, since the stand-in
// loaders request nothing from it.
package droom.daro.admob.sdk

import android.app.Application
import droom.daro.core.mediation.DaroAdapter
import droom.daro.core.util.logger.AdLogger
import kotlinx.coroutines.CoroutineScope

internal class SdkInitializer(
    private val adapter: DaroAdapter,
    private val application: Application,
    private val isDebugMode: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        SdkManagerProvider().forEach { manager ->
            val initialised = try {
                manager.init(application, isDebugMode)
            } catch (e: Exception) {
                false
            }
            AdLogger.d("SdkInitializer", adapter.logName, "${manager.javaClass.simpleName} initialised: $initialised")
            application.registerActivityLifecycleCallbacks(manager)
        }
    }
}
