package kr.fenlevel.helpme.utils

import android.view.MotionEvent
import android.view.View

// Consumes every touch event so it never reaches the views underneath.
class ConsumeTouchListener internal constructor() : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        // Returning true on ACTION_DOWN also routes the following move and up events here.
        return true
    }
}
