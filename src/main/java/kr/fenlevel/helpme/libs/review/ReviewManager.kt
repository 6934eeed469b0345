/*
 * Decides when to ask the user for a Play in-app review and runs that prompt. checkForReview keeps
 * a count of distinct calendar days in the "review" shared preferences and returns true once seven
 * have been counted. requestReview then marks the request as made, fetches ReviewInfo through
 * getReviewInfo, shows two confirm dialogs, and launches the review flow. If the flow fails, it
 * opens the Play Store page instead. Once "is_request_review" is stored, checkForReview returns
 * false on every later call.
 */
package kr.fenlevel.helpme.libs.review

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.core.content.edit
import androidx.core.net.toUri
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.utils.DialogUtils

class ReviewManager(private val context: Context) {
    private val prefs = context.getSharedPreferences("review", Context.MODE_PRIVATE)
    private val manager = ReviewManagerFactory.create(context)

    fun checkForReview(): Boolean {

        // Any stored value under this key ends all prompting, even if no dialog was ever shown.
        if (prefs.contains("is_request_review")) return false

        // Counts the distinct days this check ran; a review is due once 7 are reached
        val long = prefs.getLong("check_review_count", 0)
        if (long < 7) {
            val mills = prefs.getLong("check_review_time", 0)
            val start = Date(mills)
            val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

            val today = formatter.format(Date())

            var dateString: String = formatter.format(start)

            // On the first call check_review_time is 0, which formats to the epoch's date rather
            // than today, so the count goes from 0 to 1. Further calls on the same day leave it
            // unchanged.
            if (today != dateString) {
                prefs.edit {
                    putLong("check_review_count", long + 1)
                }
            }
            // The time is rewritten on every call below the limit, so each check compares against
            // the day of the previous run.
            prefs.edit {
                putLong("check_review_time", System.currentTimeMillis())
            }

            return false
        }

        // From here on this returns true on every call until requestReview stores its flag.
        return true
    }

    suspend fun requestReview(activity: Activity) {
        // The flag is stored before the fetch, so a failed fetch or a declined dialog still uses
        // up the single request.
        prefs.edit {
            putLong("is_request_review", System.currentTimeMillis())
        }
        // runCatching turns any failure into null, and then no dialog is shown at all.
        val reviewInfo = runCatching { getReviewInfo() }.getOrNull()

        reviewInfo?.let {
            val reviewRequest = DialogUtils.confirmSuspend(
                activity,
                "도와줘앱이 도움이 되시나요?\n앱이 도움이 되었거나\n만족 하셨다면 알려 주세요.",
                image = R.drawable.review_dialog_like,
                "좋아요",
                "아직 잘 모르겠어요"
            )

            if (reviewRequest) {
                val confirm = DialogUtils.confirmSuspend(
                    activity,
                    "여러분의 따뜻한 응원의 메시지가 저희에게는 큰 힘이 됩니다.\n소중한 별점과 후기를 남겨 주세요.",
                    image = R.drawable.review_dialog_feedback,
                    "지금 남기기",
                    "다음에 할게요"
                )
                if (confirm) {
                    // The complete listener fires on both success and failure, so the toast
                    // appears even when the store fallback opens.
                    val flow = manager.launchReviewFlow(activity, reviewInfo)
                    flow.addOnCompleteListener {
                        Log.d(TAG, "launchReviewFlow Complete")
                        Toast.makeText(context, "리뷰 요청을 했어요!", Toast.LENGTH_SHORT).show()
                    }
                    flow.addOnFailureListener {
                        Log.d(TAG, "launchReviewFlow OnFailure")
                        openPlayStoreReview(context)
                    }
                    flow.addOnSuccessListener {
                        Log.d(TAG, "launchReviewFlow OnSuccess")
                    }
                }
            }
        }
    }

    private fun openPlayStoreReview(context: Context) {
        val packageName = context.packageName
        // Tries the market URI first and falls back to the web page when no app handles it.
        // NEW_TASK is added because the context passed in may not be an Activity.
        try {
            val intent = Intent(
                Intent.ACTION_VIEW,
                "market://details?id=$packageName".toUri()
            ).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val intent = Intent(
                Intent.ACTION_VIEW,
                "https://play.google.com/store/apps/details?id=$packageName".toUri()
            ).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
            context.startActivity(intent)
        }
    }

    /**
     * Wraps the Play Task callback as a suspend call that resumes once the task completes.
     */
    suspend fun getReviewInfo(): ReviewInfo = suspendCoroutine { continuation ->
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                continuation.resume(task.result)
            } else {
                continuation.resumeWithException(task.exception as ReviewException)
            }
        }
    }

    companion object {
        private const val TAG = "ReviewManager"
    }

}
