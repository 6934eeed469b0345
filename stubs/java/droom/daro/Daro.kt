// Stand-in for the Daro ad SDK's entry point (droom.daro.Daro), which no registry serves.
// It initialises through the app's own InitializeAdapterAction; ads load through the stand-in
// adapter loaders, which answer "no fill".
package droom.daro

import android.app.Application
import droom.daro.admob.InitializeAdapterAction
import droom.daro.core.mediation.DaroAdapter
import droom.daro.flow.ActionCollector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

object Daro {
    /** True once init() has been called; loaders refuse to load before. */
    val isInitCalled = AtomicBoolean(false)

    /** Becomes true when adapter selection has finished, whether or not one was found. */
    val initializeCompleted = MutableStateFlow(false)

    /** The mediation adapter chosen at initialisation, or null. */
    @Volatile
    var selectedAdAdapter: DaroAdapter? = null

    fun init(application: Application) {
        if (!isInitCalled.compareAndSet(false, true)) return
        CoroutineScope(Dispatchers.Main).launch {
            InitializeAdapterAction(application)()
        }
    }

    /** Suspends until initialisation has completed, then runs [action] once. */
    suspend fun doOnInitialized(action: () -> Unit) {
        initializeCompleted.filter { it }.take(1).collect(ActionCollector(action))
    }
}
