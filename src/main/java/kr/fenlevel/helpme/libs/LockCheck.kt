package kr.fenlevel.helpme.libs

import android.content.Context

/**
 * When the app lock is due. BaseActivity calls init() on every pause and asks isLocked() on the
 * next resume: moving between the app's own screens takes less than LOCK_DELAY, coming back from
 * elsewhere takes longer. The lock screens call init() once unlocked, and the splash forces the
 * lock for the first screen after it.
 */
class LockCheck private constructor() {
    private var lastTime = 0L
    private var isForced = false

    fun init() {
        lastTime = System.currentTimeMillis()
        isForced = false
    }

    fun forceLock() {
        isForced = true
    }

    fun isLocked(): Boolean = isForced || System.currentTimeMillis() - lastTime > LOCK_DELAY

    companion object {
        private const val LOCK_DELAY = 1000L
        private val instance = LockCheck()

        /** One state for the whole app; the context is not kept. */
        @Suppress("UNUSED_PARAMETER")
        fun getInstance(context: Context): LockCheck = instance
    }
}
