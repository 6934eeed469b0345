/*
 * On a detected step, starts STEP-type updates if not yet started, then notifies the listener.
 */
package kr.fenlevel.helpme.core.location

internal suspend fun LocationTracker.onStepDetected() {
        if (!currentState.isStarted) {
            startLocationUpdates(LocationStartType.STEP)
        }
        listener?.onActivityChange()
}
