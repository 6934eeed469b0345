/*
 * Wraps a coroutine Mutex and records the labels of callers. unlock removes the label and releases
 * the lock, swallowing any exception such as releasing an unlocked mutex.
 */
package kr.fenlevel.helpme.core.ble

import kotlinx.coroutines.sync.Mutex

class MutexWrapper {
    private val mutex = Mutex()
    private val lockedLabels = mutableSetOf<String>()

    suspend fun lock(label: String) {
        runCatching {
            lockedLabels.add(label)
            mutex.lock()
        }.onFailure { throw it }
    }

    fun unlock(label: String) {
        runCatching {
            lockedLabels.remove(label)
            mutex.unlock()
        }
    }
}
