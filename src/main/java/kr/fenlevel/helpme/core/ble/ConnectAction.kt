/*
 * Wraps a connection as a suspending action that connects it, ignoring the scope it receives.
 */
package kr.fenlevel.helpme.core.ble

import kotlinx.coroutines.CoroutineScope

class ConnectAction(private val connection: BleConnection2) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        connection.connect()
    }
}
