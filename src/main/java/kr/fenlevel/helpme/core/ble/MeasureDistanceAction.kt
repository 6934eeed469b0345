/*
 * Wraps a connection as a suspending action that refreshes its distance, ignoring the given scope.
 */
package kr.fenlevel.helpme.core.ble

import kotlinx.coroutines.CoroutineScope

class MeasureDistanceAction(private val connection: BleConnection2) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        connection.updateDistance()
    }
}
