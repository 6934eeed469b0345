/*
 * Suspends while the ReviewManager requests a review on the activity.
 */
package kr.fenlevel.helpme

import kr.fenlevel.helpme.libs.review.ReviewManager

suspend fun requestAppReview(reviewManager: ReviewManager, activity: MainActivity) {
    reviewManager.requestReview(activity)
}
