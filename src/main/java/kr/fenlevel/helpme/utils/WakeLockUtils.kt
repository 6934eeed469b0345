package kr.fenlevel.helpme.utils

import android.content.Context
import android.os.PowerManager

class WakeLockUtils {
    companion object {
        /**
         * Keeps the CPU awake for at most timeout ms; the caller may release the lock earlier.
         */
        fun acquire(context: Context, tag: String, timeout: Long): PowerManager.WakeLock {
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            return powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag).apply {
                acquire(timeout)
            }
        }
    }
}
