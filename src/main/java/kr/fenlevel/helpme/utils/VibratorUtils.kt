/*
 * Vibrates the device once for the given number of milliseconds and picks the API call by OS
 * level.
 */
package kr.fenlevel.helpme.utils

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

class VibratorUtils {
    companion object {
        fun vibrator(context: Context, milliseconds: Long) {
            // 진동효과
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and above, a one-shot effect at default amplitude is used. Older
                // versions use the duration-only overload. A null vibrator service means nothing
                // happens.
                vibrator?.vibrate(
                    VibrationEffect.createOneShot(
                        milliseconds,
                        VibrationEffect.DEFAULT_AMPLITUDE
                    )
                )
            } else {
                vibrator?.vibrate(milliseconds)
            }
        }
    }
}
