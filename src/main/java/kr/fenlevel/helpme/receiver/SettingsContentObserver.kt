/*
 * Watches a content URI and, on each reported change, compares the music stream volume with the
 * last seen value, logs whether it rose or fell, then calls the optional listener. The baseline is
 * read once at construction and is replaced only when the volume actually moved.
 */
package kr.fenlevel.helpme.receiver

import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import android.os.Handler

import kr.fenlevel.helpme.libs.LogApp

class SettingsContentObserver(var context: Context, handler: Handler?) :
    ContentObserver(handler) {


  /**
   * Read once when the observer is built, so the first change is measured against the volume at
   * that moment.
   */
  private var previousVolume: Int =
    (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).getStreamVolume(
      AudioManager.STREAM_MUSIC
    )

  interface OnChangeListener {
    fun onChange()
  }

  var mOnChange: OnChangeListener? = null

  fun setOnChangeListener(listener: () -> Unit) {
    mOnChange = object : OnChangeListener {
      override fun onChange() {
        listener()
      }
    }
  }

  override fun onChange(selfChange: Boolean) {
    super.onChange(selfChange)
    val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    val currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
    // A positive delta means the volume dropped: previous 7 and current 5 give 2, so the decrease
    // branch runs.
    val delta = previousVolume - currentVolume

    val TAG = "SettingsContentObserver"
    if (delta > 0) {
      LogApp.d(TAG, "Volume Decreased")
      previousVolume = currentVolume
    } else if (delta < 0) {
      LogApp.d(TAG, "Volume Increased")
      previousVolume = currentVolume
    }

    // The listener is called for every change the observer reports, including ones where the delta
    // is 0.
    mOnChange?.onChange()
  }
}
