/*
 * Stores an activity name, its confidence as text and the current time in the activity table.
 */
package kr.fenlevel.helpme.core.location

import java.util.Date
import kr.fenlevel.helpme.db.ActivityItem

internal suspend fun LocationTracker.addActivityLog(activityName: String, confidence: Int) {
        val activityItem = ActivityItem(
            null,
            activityName,
            confidence.toString(),
            Date()
        )

        // Pruning runs before the insert, and a null database skips both.
        database?.activityDao()?.deleteDateSuspend(-7)
        database?.activityDao()?.insertSuspend(activityItem)
}
