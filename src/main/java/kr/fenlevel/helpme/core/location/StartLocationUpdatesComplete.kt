/*
 * Runs the given request function once the observed task completes, whatever its outcome, and
 * discards the returned Task.
 */
package kr.fenlevel.helpme.core.location

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

internal class StartLocationUpdatesComplete<TResult>(
    private val requestLocationUpdates: () -> Task<Void>,
) : OnCompleteListener<TResult> {
    override fun onComplete(task: Task<TResult>) {
        requestLocationUpdates.invoke()
    }
}
