/*
 * Scheduled job that does no work beyond logging its start and stop with the job id.
 */
package kr.fenlevel.helpme.service

import android.app.job.JobParameters
import android.app.job.JobService
import kr.fenlevel.helpme.libs.LogApp

class JobActivityRecognitionService : JobService() {
    companion object {
        private const val TAG = "JobActivityRecognitionService"
    }

    override fun onStartJob(params: JobParameters): Boolean {
        LogApp.d(TAG, "onStartJob: ${params.jobId}")
        // False reports the work as already finished when this returns.
        return false
    }

    override fun onStopJob(params: JobParameters): Boolean {
        LogApp.d(TAG, "onStopJob: ${params.jobId}")
        // False asks the scheduler not to reschedule the job if it is stopped early.
        return false
    }
}
