/*
 * A WorkManager job that loads one stored help item, using the uid from its input data, and hands
 * it to the help manager's remote task.
 */
package kr.fenlevel.helpme.core.help

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import kr.fenlevel.helpme.GlobalApplication
import kr.fenlevel.helpme.db.AppDatabase

class HelpSyncWork(
    context: Context,
    workParams: WorkerParameters
) : CoroutineWorker(context, workParams) {
    override suspend fun doWork(): Result {
        // Any missing piece ends the job with a permanent failure that WorkManager does not retry:
        // the wrong application type, no container or manager, no uid, no database or DAO, or no
        // row for that uid.
        val app = applicationContext as? GlobalApplication ?: return Result.failure()
        val helpManager = app.container?.helpManager ?: return Result.failure()
        val uid = inputData.getString("uid") ?: return Result.failure()
        val database = AppDatabase.getInstance(applicationContext) ?: return Result.failure()
        val item = database.helpMeDao()?.getByUid(uid) ?: return Result.failure()

        // A failed remote task is retried later
        return helpManager.startRemoteTask(item)
            .fold(
                onSuccess = { Result.success() },
                onFailure = { Result.retry() }
            )
    }
}
