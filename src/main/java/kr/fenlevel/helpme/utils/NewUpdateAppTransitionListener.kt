/*
 * Spins or stops the new-update icon when a view transition ends, depending on `show`. The running
 * animator is kept in a companion field shared by every instance. This lets a listener built with
 * show false cancel a spin that a different show listener started.
 */
package kr.fenlevel.helpme.utils

import android.animation.ObjectAnimator
import android.transition.Transition
import androidx.core.animation.doOnEnd

class NewUpdateAppTransitionListener internal constructor(
    private val show: Boolean,
    private val mainUi: MainUI
) : Transition.TransitionListener {
    override fun onTransitionStart(transition: Transition?) {}
    override fun onTransitionEnd(transition: Transition?) {
        if (show) {
            // 720 degrees over 2000 ms is two full turns about the Y axis, one per second.
            val animator= ObjectAnimator.ofFloat(
                mainUi.binding.appBarMain.contentMain.newUpdateApp.iconNewUpdateApp,
                "rotationY",
                0.0f,
                720.0f
            )
            animator.duration= 2000L
            spinAnimator= animator
            // The field is cleared only if it still holds this animator, so a newer spin stays
            // reachable for cancel.
            animator.doOnEnd { if (spinAnimator== animator) spinAnimator= null }
            animator.start()
        }
        else {
            // The view's own animation and the property animator are stopped separately, because
            // clearAnimation does not reach ObjectAnimator.
            if (mainUi.binding.appBarMain.contentMain.newUpdateApp.iconNewUpdateApp.animation!= null) mainUi.binding.appBarMain.contentMain.newUpdateApp.iconNewUpdateApp.animation.cancel()
            mainUi.binding.appBarMain.contentMain.newUpdateApp.iconNewUpdateApp.clearAnimation()
            spinAnimator?.cancel()
            spinAnimator= null
        }
    }
    override fun onTransitionCancel(transition: Transition?) {}
    override fun onTransitionPause(transition: Transition?) {}
    override fun onTransitionResume(transition: Transition?) {}

    private companion object {
        private var spinAnimator: ObjectAnimator?= null
    }
}
